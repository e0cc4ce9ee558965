/*
 * Exercises the request helpers that screens inherit, through Probe, a RegisterActivity whose
 * hooks keep the reply body and count errors. Each test calls backend() first, builds Probe with
 * Robolectric and fires httpGetRequest or httpPostRequest. It then polls with waitUntil or
 * waitForToast instead of asserting right after the call. The cases are a good reply that also
 * leaves a JSESSIONID cookie in ConfigUtil.sessionId, a refusal whose message is toasted, and a
 * refused connection and an unknown path, each of which reaches httpError.
 */
package com.veltavo.qpg_app.activity;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import com.veltavo.qpg_app.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityRequestTest {

    /** A screen that records what reaches its hooks. */
    public static class Probe extends RegisterActivity {
        String data;
        int errors;

        @Override
        protected void httpResponse(String json, int action) {
            data = json;
        }

        @Override
        protected void httpError(com.veltavo.qpg_app.entity.FieldErrors fieldErrors, int action) {
            // Keeps the inherited error handling, which the tests expect to show the toast, and
            // only then counts the call.
            super.httpError(fieldErrors, action);
            errors++;
        }
    }

    private Probe probe() {
        return Robolectric.buildActivity(Probe.class).setup().get();
    }

    @Test
    public void aReplyHandsOnItsDataAndCarriesTheSessionCookie() {
        backend();
        // Cleared first, so the cookie assertion below can only pass if this request stored a new
        // session id.
        ConfigUtil.sessionId = null;
        Probe probe = probe();
        probe.httpGetRequest(ConfigUtil.HTTP_URL + "/app/version.do", 1);
        waitUntil(() -> probe.data != null);
        assertEquals(1, com.alibaba.fastjson.JSON.parseObject(probe.data).getIntValue("versionCode"));
        assertEquals(true, ConfigUtil.sessionId.startsWith("JSESSIONID="));
    }

    @Test
    public void aRefusalShowsItsMessage() {
        backend();
        Probe probe = probe();
        Map<String, String> params = new HashMap<>();
        params.put("phone", "123");
        probe.httpPostRequest(ConfigUtil.HTTP_URL + "/app/sms.do", params, 1);
        waitForToast("手机号有误");
        assertEquals(1, probe.errors);
        assertEquals(null, probe.data);
    }

    @Test
    public void noConnectionAndAMissingAddressAreTold() {
        backend();
        Probe probe = probe();
        // Loopback port 9 refuses the connection, so this reaches the 网络连接失败 path and never gets
        // an HTTP reply.
        probe.httpPostRequest("http://127.0.0.1:9/app/sms.do", new HashMap<>(), 1);
        waitForToast("网络连接失败");
        probe.httpPostRequest(ConfigUtil.HTTP_URL + "/app/nothing.do", new HashMap<>(), 1);
        waitForToast("未找到请求地址");
        // One count per failed request: the refused connection and the unknown path.
        assertEquals(2, probe.errors);
    }
}
