/* Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: only what the app calls. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request on a background thread with HttpURLConnection and reports back on the main
 * thread: onStart before sending, then onLoading and onSuccess with the body as a String, or
 * onFailure on a non-2xx status or an IOException.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private String mCharset = "UTF-8";

    public HttpUtils configResponseTextCharset(String charset) {
        mCharset = charset;
        return this;
    }

    /**
     * Unlike xUtils, which adds the RequestParams to the request, this stub ignores params, so
     * only the method and the URL reach the connection.
     */
    public <T> HttpHandler send(final HttpRequest.HttpMethod method, final String url,
                                RequestParams params, final RequestCallBack<T> callBack) {
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        request(method, url, callBack);
                    }
                }, "HttpUtils").start();
            }
        };
        // onStart 总在主线程、在发请求之前
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            sMainHandler.post(start);
        }
        // The returned handle is not tied to the request, so it cannot stop it; in xUtils the
        // HttpHandler that send returns can cancel the running request.
        return new HttpHandler();
    }

    @SuppressWarnings("unchecked")
    private <T> void request(HttpRequest.HttpMethod method, String url, final RequestCallBack<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                final String msg = "HTTP " + code + " " + conn.getResponseMessage();
                postFailure(callBack, new HttpException(msg, null), msg);
                return;
            }
            final byte[] body = readAll(conn.getInputStream());
            final ResponseInfo<T> info = new ResponseInfo<>((T) new String(body, mCharset));
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(body.length, body.length, false);
                    callBack.onSuccess(info);
                }
            });
        } catch (IOException | RuntimeException e) {
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            postFailure(callBack, new HttpException(msg, e), msg);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static <T> void postFailure(final RequestCallBack<T> callBack, final HttpException e, final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
