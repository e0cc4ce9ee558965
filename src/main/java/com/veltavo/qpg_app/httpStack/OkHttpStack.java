/*
 * Adapts Volley requests to OkHttp. executeRequest copies the Volley request's URL, headers, body
 * and method into an OkHttp request and runs it synchronously on the calling thread. It then wraps
 * the status code, headers and body stream in Volley's HttpResponse. One base OkHttpClient is
 * kept, and each call derives a copy that carries that request's timeout.
 */
package com.veltavo.qpg_app.httpStack;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley 的 HttpStack，用 OkHttp 发送请求
 */
public class OkHttpStack extends BaseHttpStack {

    /**
     * Base client reused by every call; newBuilder() copies share its connection pool, so only the
     * timeouts differ per request.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The single Volley timeout is applied to connect, read and write alike, so a value of
        // 5000 allows up to 5000 ms for each phase separately.
        int timeout = request.getTimeoutMs();
        OkHttpClient requestClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // addHeader appends rather than replaces, so a name present in both maps is sent twice;
        // request headers go first, then the additional ones.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // A body is built only when Volley supplies bytes; its media type comes from the request's
        // declared content type.
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        switch (request.getMethod()) {
            case Request.Method.POST:
                // A POST always gets a body, falling back to an empty byte array when the request
                // has none.
                builder.post(requestBody == null ? RequestBody.create(null, new byte[0]) : requestBody);
                break;
            case Request.Method.PUT:
                builder.put(requestBody);
                break;
            case Request.Method.DELETE:
                builder.delete(requestBody);
                break;
            // Every method other than POST, PUT and DELETE is sent as GET.
            default:
                builder.get();
                break;
        }

        // Blocks until the response headers arrive; the body is handed back as an unread stream
        // for Volley to consume.
        Response response = requestClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), headers);
        }
        // OkHttp reports -1 when the length is unknown, and the cast passes that value through to
        // Volley unchanged.
        return new HttpResponse(response.code(), headers, (int) responseBody.contentLength(),
                responseBody.byteStream());
    }
}
