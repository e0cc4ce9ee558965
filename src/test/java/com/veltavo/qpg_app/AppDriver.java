package com.veltavo.qpg_app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.utils.SPUtil;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * What the tests share: the backend stand-in, a logged-in user, waiting for replies, reading toasts.
 */
public class AppDriver {

    /** The stand-in, emptied. */
    public static Backend backend() {
        return Backend.start().reset();
    }

    /** A user the stand-in knows, logged in on the device as the log-in screen leaves it. */
    public static JSONObject login(Context context, String phone) {
        JSONObject user = Backend.start().users.create(phone);
        SPUtil.putInt(context, "key", user.getIntValue("id"));
        SPUtil.putBoolean(context, "isLogin", true);
        return user;
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after at most 250 rounds of about 20 ms, roughly 5 s. The sleep gives Volley's
        // network threads time to post replies to the looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle, so work posted by the final reply runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Runs the action, then waits until a request that it sent to this address has ended. */
    public static void waitForRequest(String url, Runnable action) {
        AtomicInteger ended = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> listener = request -> {
            if (url.equals(request.getUrl())) {
                ended.incrementAndGet();
            }
        };
        // The app makes its queue with its first request; a reply comes no sooner than the main looper runs.
        boolean early = MyApplication.mRequestQueue != null;
        if (early) {
            MyApplication.mRequestQueue.addRequestFinishedListener(listener);
        }
        action.run();
        // Assumes the action sent a request; without one the queue is still null here.
        if (!early) {
            MyApplication.mRequestQueue.addRequestFinishedListener(listener);
        }
        // Only requests to exactly this URL count; others that end do not stop the wait.
        waitUntil(() -> ended.get() > 0);
        // Removed so that later waits are not counted by this listener.
        MyApplication.mRequestQueue.removeRequestFinishedListener(listener);
    }

    /** The text of the latest toast, whether a plain one or the app's own sys_toast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's sys_toast layout holds its text in a view with id toast; plain toasts fall
        // back to the shadow's text.
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.toast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** Posts a form to the stand-in as another client would, e.g. to make a user's earlier applications. */
    public static JSONObject post(String path, String... namesAndValues) {
        // Arguments come in name, value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException. Values are URL-encoded as UTF-8; names are not.
        StringBuilder form = new StringBuilder("appkey=YOUR_APP_KEY");
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                form.append('&').append(namesAndValues[i]).append('=')
                        .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Backend.start().baseUrl + path).openConnection();
            // With output enabled, HttpURLConnection sends the form as a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // Wrapped unchecked so that tests need not declare IOException.
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
