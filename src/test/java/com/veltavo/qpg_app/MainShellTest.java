/*
 * Robolectric tests of the app's entry screens: the guide and its one-time flag, the main screen's
 * four tabs and push alias, the double-back exit, and the home-tab dot that a push lights. Each
 * test starts from an emptied backend, a cleared push flag and reset push alias. login writes a
 * user into preferences before MainActivity is built, so the activity starts logged in.
 */
package com.veltavo.qpg_app;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.activity.guide.GuidePageActivity;
import com.veltavo.qpg_app.activity.notification.NotificationActivity;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.fragment.FirstFragment;
import com.veltavo.qpg_app.fragment.MineFragment;
import com.veltavo.qpg_app.fragment.SecondFragment;
import com.veltavo.qpg_app.fragment.ThreeFragment;
import com.veltavo.qpg_app.fragment.guide.Fragment2;
import com.veltavo.qpg_app.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private Application app;

    @Before
    public void setUp() {
        backend();
        app = RuntimeEnvironment.getApplication();
        // IS_NEWPUSH is static and outlives any one activity; clearing it means the home dot
        // starts hidden.
        MyApplication.IS_NEWPUSH = false;
        // Alias and tags are set to null first, so the alias check reads what this test's
        // MainActivity registers.
        JPushInterface.setAliasAndTags(app, null, null, null);
    }

    @Test
    public void guideIsShownOnceThenLeadsToTheMainScreen() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof Fragment2);
        // The last of the three pages shows the log-in entry in place of the guide layout.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_login_main).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.layout_gudie).getVisibility());

        guide.findViewById(R.id.tv_login_main).performClick();
        assertEquals("1", SPUtil.getString(app, "isShowGuide"));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Preferences still hold "1" from the click, so a second launch goes straight on to
        // MainActivity and finishes.
        GuidePageActivity later = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void fourTabsAndTheUserIsThePushAlias() {
        JSONObject user = login(app, "13500135000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        Class<?>[] fragments = {FirstFragment.class, SecondFragment.class, ThreeFragment.class, MineFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            // Tab fragments are tagged with their index; idling the main looper lets the tab
            // switch commit its fragment before the lookup.
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i))));
        }
        // The push alias is the logged-in user's id as a string, and that id is also the only tag.
        assertEquals(user.getString("id"), JPushInterface.getAlias());
        assertEquals(Collections.singleton(user.getString("id")), JPushInterface.getTags());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both presses happen with no looper time passing, so the second falls within the
        // two-second window; the first only shows the prompt toast.
        pressBack(main);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainActivity main) {
        // DOWN and UP are both sent, as a real press would, so whichever one the activity handles
        // is delivered.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aPushLightsTheHomeDotUntilTheMessagesAreSeen() {
        login(app, "13500135000");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The dot sits in the home tab's fragment, tag "0"; it is looked up once and rechecked as
        // the flag changes.
        View dot = main.get().getSupportFragmentManager().findFragmentByTag("0").getView()
                .findViewById(R.id.tv_mine_dot_msg_1);
        assertEquals(View.GONE, dot.getVisibility());

        JPushInterface.sendMessage(app, "您的贷款申请已受理");
        // The flag is set on a later main-looper turn, hence the wait; the dot then shows while
        // MainActivity stays resumed.
        waitUntil(() -> MyApplication.IS_NEWPUSH);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // MainActivity is paused while NotificationActivity clears the flag, and the dot is
        // checked only after it resumes.
        main.pause();
        Robolectric.buildActivity(NotificationActivity.class).setup();
        waitUntil(() -> !MyApplication.IS_NEWPUSH);
        main.resume();
        assertEquals(View.GONE, dot.getVisibility());
    }
}
