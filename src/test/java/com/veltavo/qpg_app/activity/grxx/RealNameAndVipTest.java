/*
 * Tests the real-name form SMRZActivity and the VIP grade list. setUp logs a user in and grants
 * the camera permission, so the photo buttons start the camera intent directly. takePhoto clicks
 * one button, checks the image-capture action and answers with a 40×25 bitmap in the "data" extra,
 * the form a camera thumbnail takes. A complete submission uploads both photos and the form, after
 * which the Backend holds an approval record for the user.
 */
package com.veltavo.qpg_app.activity.grxx;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.vip.VipSystemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class RealNameAndVipTest {

    private Backend backend;
    private JSONObject user;

    @Before
    public void setUp() {
        backend = backend();
        user = login(RuntimeEnvironment.getApplication(), "13700137000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private void takePhoto(SMRZActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Takes the most recent for-result start, so each call must follow its own click.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    @Test
    public void realNameIsSentWithBothPhotosAndWaitsForReview() {
        SMRZActivity activity = Robolectric.buildActivity(SMRZActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        activity.findViewById(R.id.btn_commit).performClick();
        // Name and id number are valid, so the missing front photo is what blocks submission.
        assertEquals("请拍摄身份证正面照", toast());

        takePhoto(activity, R.id.iv_front);
        takePhoto(activity, R.id.iv_back);
        activity.findViewById(R.id.btn_commit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(SMRZResponseActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        JSONObject appr = backend.users.approvals.get(user.getIntValue("id"));
        assertEquals("张三", appr.getString("apprRealname"));
        // apprState 0 is the state of a check that has been sent and not yet reviewed.
        assertEquals(0, appr.getIntValue("apprState"));
        // Front and back upload in that order, so they are stored as img1 and img2 under the
        // Backend's base address.
        assertEquals(backend.baseUrl + "/upload/img1.png", appr.getString("apprFront"));
        assertEquals(backend.baseUrl + "/upload/img2.png", appr.getString("apprBack"));
    }

    @Test
    public void aBadIdNumberIsRefusedAndARefusedCheckComesBackFilledIn() {
        // Extras from a refused check prefill the form's name and id number.
        SMRZActivity activity = Robolectric.buildActivity(SMRZActivity.class, new Intent()
                .putExtra("apprRealname", "李四").putExtra("apprIdcard", "110105194912310021")).setup().get();
        assertEquals("李四", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        activity.findViewById(R.id.btn_commit).performClick();
        // The prefilled id number fails the form's check, so nothing is sent.
        assertEquals("请输入正确身份证号", toast());
    }

    @Test
    public void vipListsTheFiveGrades() {
        VipSystemActivity activity = Robolectric.buildActivity(VipSystemActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_vip);
        // Five grades, with 注册会员 first and 钻石会员 last.
        assertEquals(5, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_vip);
        assertEquals(true, first.getText().toString().startsWith("注册会员"));
        TextView last = list.getAdapter().getView(4, null, list).findViewById(R.id.tv_vip);
        assertEquals(true, last.getText().toString().startsWith("钻石会员"));
    }
}
