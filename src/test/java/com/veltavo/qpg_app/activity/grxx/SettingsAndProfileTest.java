/*
 * Covers the settings screen and the personal details screen. cacheProfile fetches the user and
 * loan records through the API and saves them with CacheObjUtils under keys ending in the user id,
 * where PersonDetailsActivity reads them. Tests therefore log in, or set the key preference to the
 * same id, first. The details screen collects edits to avatar, nickname, gender and birthday and
 * sends them only when the user goes back: an unchanged screen just closes, a failed save keeps it
 * open, and a good save finishes with a toast. Server steps are awaited with waitForRequest,
 * waitForToast or waitUntil.
 */
package com.veltavo.qpg_app.activity.grxx;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForRequest;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BindPhoneActivity;
import com.veltavo.qpg_app.activity.LoginActivity;
import com.veltavo.qpg_app.activity.grxx.minesetting.AboutUsActivity;
import com.veltavo.qpg_app.activity.grxx.minesetting.FeedBackActivity;
import com.veltavo.qpg_app.activity.grxx.minesetting.MineSettingActivity;
import com.veltavo.qpg_app.activity.grxx.minesetting.PwdActivity;
import com.veltavo.qpg_app.entity.UserEntity;
import com.veltavo.qpg_app.entity.UserLoanEntity;
import com.veltavo.qpg_app.utils.CacheObjUtils;
import com.veltavo.qpg_app.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndProfileTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = backend();
        // Granted up front so the avatar's photo choice opens its picker with no permission prompt
        // in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Caches the user's profile as the "我的" tab leaves it for the details screen. */
    private static void cacheProfile(int id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each reply's "data" object is converted by fastjson into the entity class before it is
        // cached under the user's id.
        CacheObjUtils.saveObj(context, "UserEntity" + id,
                post("/app/mine.do", "userId", id + "").getObject("data", UserEntity.class));
        CacheObjUtils.saveObj(context, "UserLoanEntity" + id,
                post("/app/userinfo.do", "userId", id + "").getObject("data", UserLoanEntity.class));
    }

    @Test
    public void settingsRowsOpenTheirScreensAndCacheIsCleared() {
        MineSettingActivity activity = Robolectric.buildActivity(MineSettingActivity.class,
                new Intent().putExtra("userPassword", 1).putExtra("payPassword", 0)).setup().get();
        // Pairs of row id and expected screen, read two at a time; started.get(i / 2) is the
        // intent from pair i / 2.
        Object[] rows = {R.id.rl_person_data, PersonDetailsActivity.class, R.id.rl_login_pwd, PwdActivity.class,
                R.id.rl_pay_pwd, PwdActivity.class, R.id.rl_about_us, AboutUsActivity.class,
                R.id.rl_feedback, FeedBackActivity.class};
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < rows.length; i += 2) {
            activity.findViewById((Integer) rows[i]).performClick();
            started.add(nextStarted(activity));
            assertEquals(((Class<?>) rows[i + 1]).getName(), started.get(i / 2).getComponent().getClassName());
        }
        // Both password rows open PwdActivity: the login row with pwd_type 1 and userPassword, the
        // pay row with pwd_type 2 and payPassword, each copied from this screen's own extras.
        assertEquals(1, started.get(1).getIntExtra("pwd_type", 0));
        assertEquals(1, started.get(1).getIntExtra("userPassword", -1));
        assertEquals(2, started.get(2).getIntExtra("pwd_type", 0));
        assertEquals(0, started.get(2).getIntExtra("payPassword", -1));

        // Puts a bitmap into the image loader's memory cache so clearing has something to remove.
        ImageLoader.getInstance().getMemoryCache().put("avatar", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("清除成功!", toast());
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogIn() {
        login(RuntimeEnvironment.getApplication(), "13500135000");
        MineSettingActivity activity = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_login_out).performClick();
        // Default true means isLogin must be stored as false; default -1 means key must be removed
        // or set to -1.
        assertFalse(SPUtil.getBoolean(activity, "isLogin", true));
        assertEquals(-1, SPUtil.getInt(activity, "key", -1));
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsShowTheCachedProfile() throws Exception {
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13500135001");
        int id = user.getIntValue("id");
        // Score 3000, an approved real-name check, gender and birthday give the details screen a
        // full profile; the score shows as 银牌会员.
        user.put("score", 3000);
        post("/app/approval.do", "userId", id + "", "apprRealname", "张三", "apprIdcard", "11010519491231002X",
                "apprFront", "f.png", "apprBack", "b.png");
        backend.users.review(id, true);
        post("/app/update_info.do", "userId", id + "", "gender", "1", "birth", "1990-05-03");
        // Cached last, so the cache holds every change made above.
        cacheProfile(id);

        PersonDetailsActivity activity = Robolectric.buildActivity(PersonDetailsActivity.class).setup().get();
        assertEquals("用户5001", ((TextView) activity.findViewById(R.id.tv_person_details_nickname)).getText().toString());
        // tv_csrq shows the phone number; stored gender 1 shows as 女.
        assertEquals("13500135001", ((TextView) activity.findViewById(R.id.tv_csrq)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_person_details_name)).getText().toString());
        assertEquals("银牌会员", ((TextView) activity.findViewById(R.id.tv_person_details)).getText().toString());
        assertEquals("女", ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("1990-05-03", ((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString());

        // a phone and a real name already shown leave their rows inert
        activity.findViewById(R.id.ll_phone).performClick();
        activity.findViewById(R.id.rl_realname_is).performClick();
        // Neither click starts anything, so nextStarted returns null.
        assertNull(nextStarted(activity));
    }

    @Test
    public void emptyPhoneAndRealNameRowsOpenBindingForThisUserAndVerification() throws Exception {
        // Logging in through login_third.do creates a user with no phone and no real name, so both
        // rows stay empty.
        int id = post("/app/login_third.do", "type", "1", "thirdId", "wx-1", "username", "微信用户")
                .getJSONObject("data").getIntValue("id");
        SPUtil.putInt(RuntimeEnvironment.getApplication(), "key", id);
        SPUtil.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        cacheProfile(id);

        PersonDetailsActivity activity = Robolectric.buildActivity(PersonDetailsActivity.class).setup().get();
        assertEquals("微信用户", ((TextView) activity.findViewById(R.id.tv_person_details_nickname)).getText().toString());
        activity.findViewById(R.id.ll_phone).performClick();
        Intent bind = nextStarted(activity);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The binding screen gets this user's id as key.
        assertEquals(id, bind.getIntExtra("key", 0));
        activity.findViewById(R.id.rl_realname_is).performClick();
        assertEquals(SMRZActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void editsAreSavedOnBack() throws Exception {
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13500135002");
        cacheProfile(user.getIntValue("id"));
        PersonDetailsActivity activity = Robolectric.buildActivity(PersonDetailsActivity.class).setup().get();

        activity.findViewById(R.id.ll_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked image goes on to the system crop action before anything is uploaded.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the uploaded address shows nowhere until the save: wait for the upload's reply
        waitForRequest(PersonDetailsActivity.UPLOAD_URL, () -> shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888))));

        activity.findViewById(R.id.ll_person_details_nickname).performClick();
        Intent nickname = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UpdateNickNameActivity.class.getName(), nickname.getComponent().getClassName());
        // The editor opens with the current name, 用户 plus the last four digits of the phone.
        assertEquals("用户5002", nickname.getStringExtra("name"));
        shadowOf(activity).receiveResult(nickname, Activity.RESULT_OK, new Intent().putExtra("name", "老王"));

        activity.findViewById(R.id.tv_sex).performClick();
        // The 女 choice is later stored as gender "true", as the end of the test checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_girl).performClick();

        activity.findViewById(R.id.tv_birthday).performClick();
        // The picker's view exists only after the click has been handled, so it is awaited before
        // the wheels are read.
        waitUntil(() -> activity.dialogDay.getView() != null);
        // the picker: a bar (取消, title, 确定) over the year, month and day wheels
        ViewGroup picker = (ViewGroup) activity.dialogDay.getView();
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1990);
        ((NumberPicker) wheels.getChildAt(1)).setValue(5);
        ((NumberPicker) wheels.getChildAt(2)).setValue(3);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        // Wheel values 1990, 5 and 3 are shown zero-padded as 1990-05-03.
        assertEquals("1990-05-03", ((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString());

        activity.findViewById(R.id.activity_back).performClick();
        waitUntil(activity::isFinishing);
        // The save's toast shows that the back press sent all four edits together.
        assertEquals("用户资料上传成功!", toast());
        assertEquals("老王", user.getString("username"));
        // The avatar is the img1 address returned by the upload that followed the crop.
        assertEquals(backend.baseUrl + "/upload/img1.png", user.getString("userAvatar"));
        assertEquals("true", user.getJSONObject("info").getString("gender"));
        assertEquals("1990-05-03", user.getJSONObject("info").getString("birth"));
    }

    @Test
    public void aCropThatHandsBackNothingChangesNothing() throws Exception {
        cacheProfile(login(RuntimeEnvironment.getApplication(), "13500135004").getIntValue("id"));
        PersonDetailsActivity activity = Robolectric.buildActivity(PersonDetailsActivity.class).setup().get();
        // Starts cropping directly; a result with null data carries no bitmap, so nothing is
        // uploaded and back has nothing to save.
        activity.startPhotoZoom(Uri.parse("content://media/external/images/media/7"), false);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unchangedBackJustClosesAndAFailedSaveStaysOpen() throws Exception {
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13500135003");
        cacheProfile(user.getIntValue("id"));
        PersonDetailsActivity unchanged = Robolectric.buildActivity(PersonDetailsActivity.class).setup().get();
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        PersonDetailsActivity activity = Robolectric.buildActivity(PersonDetailsActivity.class).setup().get();
        activity.findViewById(R.id.tv_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_boy).performClick();
        // With outage(0) the save fails with 网络连接失败 and the screen stays open with its edit;
        // outage(-1) lets the retry through.
        backend.outage(0);
        activity.onBackPressed();
        waitForToast("网络连接失败");
        assertFalse(activity.isFinishing());

        backend.outage(-1);
        activity.onBackPressed();
        waitUntil(activity::isFinishing);
        // The 男 choice survived the failed save and is stored as gender "false".
        assertEquals("false", user.getJSONObject("info").getString("gender"));
    }
}
