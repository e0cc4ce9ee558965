/*
 * Walks an insurance application from the licence photo to the stored record and the completion
 * screen. The params map carries the owner fields an earlier form would have collected. Camera and
 * storage permissions and a mounted external storage are set before the activity is built. The
 * photo comes back as a bitmap in the camera result, the activity uploads it, and the uploaded URL
 * ends up in the application's driverLicense field.
 */
package com.veltavo.qpg_app.activity.insurance;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class InsuranceApplicationTest {

    @Test
    public void licencePhotoIdNumberAndSwitchesMakeAnApplication() {
        Backend backend = backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13500135000");
        // userId comes from the login, so the stored application belongs to that user.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", user.getString("id"));
        params.put("plate", "粤B12345");
        params.put("realname", "王五");
        params.put("mobilePhone", "13500135000");
        params.put("carAddr", "深圳市/南山区");
        InsurancePerfectActivity activity = Robolectric.buildActivity(InsurancePerfectActivity.class,
                new Intent().putExtra("params", params)).setup().get();

        // Without a licence photo the step is refused with an immediate toast.
        activity.findViewById(R.id.btn_step2).performClick();
        assertEquals("请上传行驶证!", toast());
        activity.findViewById(R.id.iv_yyzz).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera result carries a 30×20 bitmap under the "data" extra, the way a thumbnail
        // capture returns it. The activity uploads it, and the test waits for the backend to
        // record that one upload.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> backend.uploads.size() == 1);
        // The step button is clicked again on each poll until it is gone from the layout, because
        // a click before the upload reply is handled is refused. The button disappearing shows the
        // form has moved on to the ID and switch part.
        waitUntil(() -> {
            if (activity.findViewById(R.id.btn_step2) != null) {
                activity.findViewById(R.id.btn_step2).performClick();
            }
            return activity.findViewById(R.id.btn_step2) == null;
        });

        EditText idNumber = activity.findViewById(R.id.tv_choose_type);
        // The first ID number is refused with a toast. The second one, ending in X, is accepted.
        idNumber.setText("440305199001011234");
        activity.findViewById(R.id.btn_toubao).performClick();
        assertEquals("请输入正确身份证号", toast());
        idNumber.setText("11010519491231002X");
        // Toggling tb_ershouche stores second as true. listing is left untouched and stays false.
        activity.findViewById(R.id.tb_ershouche).performClick();
        activity.findViewById(R.id.btn_toubao).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(InsuranceCompleteActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        JSONObject insurance = backend.applications.insurances.get(0);
        assertEquals("粤B12345", insurance.getString("plate"));
        assertEquals("11010519491231002X", insurance.getString("idcard"));
        // The backend names the first upload img1.png under its base URL, and that URL is stored
        // as driverLicense.
        assertEquals(backend.baseUrl + "/upload/img1.png", insurance.getString("driverLicense"));
        assertTrue(insurance.getBooleanValue("second"));
        assertEquals(false, insurance.getBooleanValue("listing"));

        // The completion screen is built on its own and simply finishes on its button.
        InsuranceCompleteActivity done = Robolectric.buildActivity(InsuranceCompleteActivity.class).setup().get();
        done.findViewById(R.id.btn_complete).performClick();
        assertTrue(done.isFinishing());
    }
}
