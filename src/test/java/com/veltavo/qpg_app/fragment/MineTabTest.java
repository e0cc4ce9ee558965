/*
 * Drives the "我的" tab (index 3, tag "3") of MainActivity under Robolectric against a fresh backend
 * for each test, with write-storage permission granted before any activity is built. The tests
 * cover the logged-out login prompt, and the profile, grade and avatar loaded from the server and
 * cached through CacheObjUtils. They also cover the real-name row, which picks its target screen
 * from the review state of the user logged in at click time, and the row-to-screen mapping.
 * Several tests change the JSON object that login returned and expect later server answers to
 * reflect it.
 */
package com.veltavo.qpg_app.fragment;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.LoginActivity;
import com.veltavo.qpg_app.activity.grxx.PersonDetailsActivity;
import com.veltavo.qpg_app.activity.grxx.SMRZActivity;
import com.veltavo.qpg_app.activity.grxx.SMRZResponseActivity;
import com.veltavo.qpg_app.activity.grxx.minecx.MineCXActivity;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;
import com.veltavo.qpg_app.activity.grxx.minehk.MineHKActivity;
import com.veltavo.qpg_app.activity.grxx.mineqg.MineQGActivity;
import com.veltavo.qpg_app.activity.grxx.minesetting.MineSettingActivity;
import com.veltavo.qpg_app.activity.grxx.mineye.XJYEActivity;
import com.veltavo.qpg_app.activity.notification.NotificationActivity;
import com.veltavo.qpg_app.activity.vip.VipSystemActivity;
import com.veltavo.qpg_app.activity.wdzz.WDZZActivity;
import com.veltavo.qpg_app.entity.UserEntity;
import com.veltavo.qpg_app.entity.UserLoanEntity;
import com.veltavo.qpg_app.utils.CacheObjUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * The backend for the current test; review results are set through its users.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the "我的" tab and returns its view. */
    private static View mine(MainActivity activity) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitUntil(() -> {
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("3");
            return tab != null && tab.getView() != null;
        });
        // Tab 3's fragment view exists only after the switch completes, so it is read after the
        // wait.
        return activity.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mine(activity);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_go_login).getVisibility());
        // Logged out, the login prompt is shown and the member row is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.rl_member).getVisibility());

        mine.findViewById(R.id.tv_go_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("请先登录!", toast());
    }

    @Test
    public void profileAndGradeComeFromTheServerAndAreCached() throws Exception {
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13600136000");
        int id = user.getIntValue("id");
        // Changes made on the user object after login show up in later answers, so a score of
        // 12000 is expected to show "钻石会员".
        user.put("score", 12000);
        user.put("userAvatar", backend.baseUrl + "/img/car.png");
        post("/app/update_info.do", "userId", id + "", "birth", "1990-05-03");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View mine = mine(controller.get());
        ImageView avatar = mine.findViewById(R.id.iv_person_details_avatar);
        TextView member = mine.findViewById(R.id.tv_member);
        waitUntil(() -> "钻石会员".equals(member.getText().toString()));
        // For the phone 13600136000 the tab shows the name "用户6000".
        assertEquals("用户6000", ((TextView) mine.findViewById(R.id.tv_reg_member)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_go_login).getVisibility());
        // The avatar check waits until the bitmap in the ImageView is one of those ImageLoader
        // holds in memory for the avatar URL, which proves the picture came through the loader.
        waitUntil(() -> MemoryCacheUtils.findCachedBitmapsForImageUri(user.getString("userAvatar"), ImageLoader.getInstance()
                .getMemoryCache()).contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));

        // Both objects are written under cacheDir/obj/<key>; the test waits for the loan file
        // before reading either one.
        waitUntil(new File(controller.get().getCacheDir(), "obj/UserLoanEntity" + id)::exists);
        UserEntity cached = (UserEntity) CacheObjUtils.getObj(controller.get(), "UserEntity" + id);
        assertNotNull("UserEntity not cached", cached);
        assertEquals("用户6000", cached.username);
        // The birth date posted to update_info.do before the activity opened is expected in the
        // cached UserLoanEntity.
        assertEquals("1990-05-03", ((UserLoanEntity) CacheObjUtils.getObj(controller.get(), "UserLoanEntity" + id)).birth);

        // every resume asks again
        user.put("score", 0);
        // Pausing and resuming the same activity must refetch the profile, so a score set to 0
        // turns the grade to "注册会员".
        controller.pause().resume();
        waitUntil(() -> "注册会员".equals(member.getText().toString()));
    }

    @Test
    public void realNameRowFollowsTheReview() {
        int id = login(RuntimeEnvironment.getApplication(), "13600136001").getIntValue("id");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = mine(activity).findViewById(R.id.rl_smrz);

        // With no submission yet, the row opens SMRZActivity. The start comes after a server
        // answer, so each click is followed by a wait for a started activity.
        row.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SMRZActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Once a submission exists, the row opens SMRZResponseActivity.
        post("/app/approval.do", "userId", id + "", "apprRealname", "张三", "apprIdcard", "11010519491231002X",
                "apprFront", "f.png", "apprBack", "b.png");
        row.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SMRZResponseActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // After a rejected review the row goes back to SMRZActivity and passes the submitted name
        // and ID number as extras to fill the form again.
        backend.users.review(id, false);
        row.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent again = nextStarted(activity);
        assertEquals(SMRZActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("张三", again.getStringExtra("apprRealname"));
        assertEquals("11010519491231002X", again.getStringExtra("apprIdcard"));
    }

    @Test
    public void realNameRowAsksForTheUserLoggedInNow() {
        // The activity is built while one user is logged in, and a second user logs in and submits
        // before the click.
        login(RuntimeEnvironment.getApplication(), "13600136003");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = mine(activity).findViewById(R.id.rl_smrz);
        int id = login(RuntimeEnvironment.getApplication(), "13600136004").getIntValue("id");
        post("/app/approval.do", "userId", id + "", "apprRealname", "李四", "apprIdcard", "11010519491231002X",
                "apprFront", "f.png", "apprBack", "b.png");
        row.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The response screen opens because the second user has a submission, so the row uses the
        // login current at click time.
        assertEquals(SMRZResponseActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void eachRowOpensItsScreen() {
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13600136002");
        // A login password is set so the settings screen gets a userPassword flag of 1.
        user.put("loginPwd", "abc123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mine(activity);
        // Waiting for the user name ensures the profile has loaded before any row is clicked.
        waitUntil(() -> "用户6002".equals(((TextView) mine.findViewById(R.id.tv_reg_member)).getText().toString()));

        // The rows array alternates a view id with the activity class it must start, so the loop
        // steps by two.
        Object[] rows = {R.id.iv_person_details_avatar, PersonDetailsActivity.class, R.id.rl_member, VipSystemActivity.class,
                R.id.mine_my_shopping_rush, MineQGActivity.class, R.id.mine_my_car_loan, MineCXActivity.class,
                R.id.mine_my_loan, MineDKActivity.class, R.id.mine_my_repayment, MineHKActivity.class,
                R.id.rl_xjye, XJYEActivity.class, R.id.rl_wdzz, WDZZActivity.class,
                R.id.img_title, NotificationActivity.class, R.id.activity_not, NotificationActivity.class,
                R.id.rl_setting, MineSettingActivity.class};
        Intent started = null;
        for (int i = 0; i < rows.length; i += 2) {
            mine.findViewById((Integer) rows[i]).performClick();
            started = nextStarted(activity);
            assertEquals(((Class<?>) rows[i + 1]).getName(), started.getComponent().getClassName());
        }
        // Only the last screen started, MineSettingActivity, is checked for extras. A default of
        // -1 tells a missing extra from a real 0, so payPassword 0 must have been sent.
        assertEquals(1, started.getIntExtra("userPassword", -1));
        assertEquals(0, started.getIntExtra("payPassword", -1));
    }
}
