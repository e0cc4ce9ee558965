/*
 * Drives the About screen and the feedback screen under Robolectric against the Backend that
 * AppDriver.backend() returns, and checks both what the screens show and what the backend
 * receives. Each test builds its activity fresh with setup(), clicks views by id, and waits on
 * asynchronous replies through waitUntil or waitForToast.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {

    /**
     * Set in setUp before every test. The about test edits its catalogue and the feedback test
     * reads its users.feedback list.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = backend();
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("示例商城 v1.0", ((TextView) activity.findViewById(R.id.tv_apk_code)).getText().toString());

        // Right after the click the update row is no longer clickable, and it is clickable again
        // once the "already latest" toast arrives, so the row stays locked while a check is
        // running.
        activity.findViewById(R.id.ll_upte_apk).performClick();
        assertFalse(activity.findViewById(R.id.ll_upte_apk).isClickable());
        waitForToast("已是最新版本");
        assertTrue(activity.findViewById(R.id.ll_upte_apk).isClickable());

        // Raising the catalogue's versionCode to 2 makes the next check find a newer build. The
        // app then answers with an alert dialog whose title carries versionName 1.1, not with a
        // toast.
        backend.catalogue.getJSONObject("version").put("versionCode", 2);
        backend.catalogue.getJSONObject("version").put("versionName", "1.1");
        activity.findViewById(R.id.ll_upte_apk).performClick();
        // The dialog is shown asynchronously, so the test polls for the latest alert dialog before
        // it reads the title.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 v1.1", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void serviceRowCallsTheShownNumber() {
        // CALL_PHONE is granted before the activity is built. The row is then expected to start
        // ACTION_CALL directly, with data "tel:" followed by whatever tv_service_tel displays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        activity.findViewById(R.id.ll_service_tel).performClick();
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ((TextView) activity.findViewById(R.id.tv_service_tel)).getText(), call.getDataString());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        // The login comes before the feedback screen is built, and the returned user's id is later
        // compared with the userId the backend stores.
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13900139000");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Empty feedback is refused locally, so the toast can be read at once without waiting.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入反馈内容", toast());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("希望增加更多车型");
        activity.findViewById(R.id.btn_commit).performClick();
        // The screen finishing marks a successful send. Only after that is the backend checked to
        // hold exactly one feedback entry, with the typed content.
        waitUntil(activity::isFinishing);
        assertEquals(1, backend.users.feedback.size());
        assertEquals("希望增加更多车型", backend.users.feedback.get(0).getString("content"));
        assertEquals(user.getIntValue("id"), backend.users.feedback.get(0).getIntValue("userId"));
    }
}
