/*
 * Robolectric tests for the message centre, which holds a pager with the user's messages (page 0)
 * and announcements (page 1), against AppDriver's backend. Every call to page() builds a new
 * NotificationActivity, so each call repeats the first-page load, including the cached copy of
 * page one. The tests set up backend state or an outage before opening a page. They then check
 * ordering, the per-user cache, the IS_NEWPUSH flag and the empty and failed tips with
 * tap-to-retry. They also check that a failed load-more is retried for the same page, and that a
 * reply coming after the activity is destroyed is handled.
 */
package com.veltavo.qpg_app.fragment.notification;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.waitForRequest;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.notification.NotificationActivity;
import com.veltavo.qpg_app.api.NotificationApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.utils.CacheObjUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.Backend;
import xiao.free.refreshlayoutlib.base.OnLoadMoreListener;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** A page (0 messages, 1 announcements) of a newly opened message centre, once its view is made. */
    private static Fragment page(int index) {
        // Each call builds a new activity, so opening a page a second time shows what a fresh open
        // displays, for example from the cache while offline.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitUntil(() -> fragment.getView() != null);
        return fragment;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersMessagesListNewestFirstAndPageOneIsCached() throws Exception {
        Backend backend = backend();
        String id = login(RuntimeEnvironment.getApplication(), "13800138000").getString("id");
        // The loan application and the paid charge each add a message. With the one message a
        // login already has (see the retry test), that makes 3 rows, newest first: the charge at
        // row 0 and the welcome message at row 2.
        post("/app/loan/apply.do", "userId", id, "realname", "钱七", "loanType", "1", "loanMoney", "50000", "loanPeroid", "3");
        JSONObject charge = post("/app/order/charge.do", "userId", id, "price", "100", "payway", "2");
        backend.orders.paid(charge.getJSONObject("data").getString("orderNo"));
        // The flag is raised before opening, so the assertion below shows that loading the
        // messages clears it.
        MyApplication.IS_NEWPUSH = true;

        ListView list = page(0).getView().findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertFalse(MyApplication.IS_NEWPUSH);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("充值成功", text(newest, R.id.tv_notification_title));
        assertEquals("您已成功充值100.00元。", text(newest, R.id.tv_notification_content));
        assertEquals("欢迎加入", text(list.getAdapter().getView(2, null, list), R.id.tv_notification_title));
        // Page one is cached under "MineNotificationEntityList" plus the user id, and it holds the
        // same 3 entries.
        assertEquals(3, ((List<?>) CacheObjUtils.getObj(RuntimeEnvironment.getApplication(), "MineNotificationEntityList" + id)).size());

        // With outage(0), a new page still shows the 3 cached rows even though the network failure
        // toast appears. The empty-or-failed tip stays hidden.
        backend.outage(0);
        View offline = page(0).getView();
        assertEquals(3, ((ListView) offline.findViewById(R.id.swipe_target)).getAdapter().getCount());
        waitForToast("网络连接失败");
        assertEquals(View.GONE, offline.findViewById(R.id.rl_tig).getVisibility());
    }

    @Test
    public void announcementsLoadTheirSecondPage() {
        backend();
        login(RuntimeEnvironment.getApplication(), "13800138000");
        AnnouncementFragment announcements = (AnnouncementFragment) page(1);
        ListView list = announcements.getView().findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("隐私政策更新", text(list.getAdapter().getView(0, null, list), R.id.tv_announcement_title));
        // onLoadMore is called directly instead of dragging. The 12 announcements give a first
        // page of 10 and 2 more.
        announcements.onLoadMore();
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("平台服务升级公告", text(list.getAdapter().getView(11, null, list), R.id.tv_announcement_title));
    }

    @Test
    public void anEmptyMessageListShowsTheTip() {
        Backend backend = backend();
        login(RuntimeEnvironment.getApplication(), "13800138000");
        // The messages are cleared after login, so the reply for page one is empty. That empty
        // reply brings both the toast and the visible tip.
        backend.users.messages.clear();
        View messages = page(0).getView();
        waitForToast("没有任何数据!");
        assertEquals(View.VISIBLE, messages.findViewById(R.id.rl_tig).getVisibility());
    }

    @Test
    public void aFailingServerShowsTheFailedTipWhoseTapRetries() throws Exception {
        Backend backend = backend();
        login(RuntimeEnvironment.getApplication(), "13800138000");
        // With a 500 outage, the tip reads 数据丢了 and asks the user to tap to retry. Tapping it
        // after outage(-1) reloads and shows the single default message.
        backend.outage(500);
        View messages = page(0).getView();
        waitUntil(() -> "数据丢了".equals(text(messages, R.id.tv_title_tig)));
        assertEquals("加载失败，请点击重试", text(messages, R.id.tv_body_tig));

        backend.outage(-1);
        messages.findViewById(R.id.rl_tig).performClick();
        ListView list = messages.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, messages.findViewById(R.id.rl_tig).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        Backend backend = backend();
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13800138000");
        // Eleven added messages plus the default one make 12, so page 0 has 10 rows and 2 more,
        // like the announcements on page 1.
        for (int n = 1; n <= 11; n++) {
            backend.users.message(user, "消息" + n, "第" + n + "条");
        }
        for (int index = 0; index < 2; index++) {
            String url = index == 0 ? NotificationApi.notificationUrl : NotificationApi.proclamationUrl;
            // These are copies for the lambda, which can only capture effectively final values.
            // The one-slot array lets it hand the opened fragment back.
            int shown = index;
            Fragment[] opened = new Fragment[1];
            // 缓存的第一页先显示：等网上的第一页回来，再等这一页自己的上拉失败
            waitForRequest(url, () -> opened[0] = page(shown));
            Fragment page = opened[0];
            ListView list = page.getView().findViewById(R.id.swipe_target);
            waitUntil(() -> list.getAdapter().getCount() == 10);
            backend.outage(500);
            // The failing load-more is awaited before the outage is lifted. The retry must then
            // give exactly 12 rows, which means the page that failed was asked for again.
            waitForRequest(url, ((OnLoadMoreListener) page)::onLoadMore);
            backend.outage(-1);
            ((OnLoadMoreListener) page).onLoadMore();
            waitUntil(() -> list.getAdapter().getCount() == 12);
        }
    }

    @Test
    public void aReplyComingAfterTheUserLeftIsDropped() throws Exception {
        // With outage(0) from the start, the first load ends in the 断网了 tip. The refresh and the
        // destroy then happen inside the waited block, so the refresh's failed reply arrives after
        // the activity is gone. The test passes if handling that reply throws nothing.
        backend().outage(0);
        login(RuntimeEnvironment.getApplication(), "13800138000");
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        NotificationFragment messages = (NotificationFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitUntil(() -> messages.getView() != null && "断网了".equals(text(messages.getView(), R.id.tv_title_tig)));
        waitForRequest(NotificationApi.notificationUrl, () -> {
            messages.onRefresh();
            controller.pause().stop().destroy();
        });
    }
}
