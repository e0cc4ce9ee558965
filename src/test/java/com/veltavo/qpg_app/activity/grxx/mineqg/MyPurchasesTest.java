/*
 * Robolectric tests for the purchases screen MineQGActivity, whose ViewPager holds four tab
 * fragments, each asking the order list for the state STATES gives its index. setUp logs in, pays
 * a charge, orders three products and moves them into different states before building the screen.
 * tab() switches the pager and waits for a fragment's list to fill, counting a header row at
 * position 0; shown() reads the products between that header and any footer, and pages() queries
 * /app/order/list.do directly, so tests compare the screen against the backend's reply page by
 * page. Replies cached in SPUtil under per-tab keys are edited or cleared by the offline and
 * re-open tests.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.bean.MineQGBean;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.widget.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyPurchasesTest {

    /**
     * Replaced by moreOrders and the offline test, so later tab() and fragment() calls act on the
     * newest screen.
     */
    private MineQGActivity activity;
    private String id;
    /** The order state each tab asks for. */
    private static final String[] STATES = {"", "1", "3", "2"};

    /** Three paid purchases: product 1 to use, product 2 used (the vendor's verification), product 3 reviewed. */
    @Before
    public void setUp() {
        Backend backend = backend();
        id = login(RuntimeEnvironment.getApplication(), "13700137000").getString("id");
        JSONObject charge = post("/app/order/charge.do", "userId", id, "price", "2000", "payway", "2");
        backend.orders.paid(charge.getJSONObject("data").getString("orderNo"));
        for (String product : new String[]{"1", "2", "3"}) {
            post("/app/order/order.do", "userId", id, "productId", product, "payway", "3");
        }
        // The charge sits at index 0, so index 2 is product 2's order, put straight into state 3;
        // the review of product 3 then moves that order to state 2.
        backend.orders.orders.get(2).put("state", 3);
        post("/app/product/review.do", "userId", id, "productId", "3", "reviewStar", "5", "reviewContent", "好");
        activity = Robolectric.buildActivity(MineQGActivity.class).setup().get();
    }

    /** The list of a tab, once it holds this many orders below its header row. */
    private ListView tab(int index, int orders) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitUntil(() -> fragment.getView() != null);
        ListView list = fragment.getView().findViewById(R.id.listview);
        // orders + 1 because position 0 is a header row, which tappingTheHeaderRowOpensNothing
        // shows starts nothing when clicked.
        waitUntil(() -> list.getAdapter().getCount() == orders + 1);
        return list;
    }

    @Test
    public void ordersShowInTheirTabsAndOpenTheirDetail() {
        // Newest first: position 1 is product 3, already reviewed, and position 3 is product 1,
        // whose intent carries its price and vendor name.
        ListView all = tab(0, 3);
        View newest = all.getAdapter().getView(1, null, all);
        assertEquals("高清行车记录仪（含安装）", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已评论", ((TextView) newest.findViewById(R.id.tv_state)).getText().toString());
        shadowOf(all).performItemClick(3);
        Intent detail = nextStarted(activity);
        assertEquals(1, detail.getIntExtra("productId", -1));
        assertEquals(298.0, detail.getDoubleExtra("money", 0), 0.001);
        assertEquals("安途汽车服务中心", detail.getStringExtra("name2"));

        // One order per state tab: tab 1 holds product 1 in state 1, tab 2 product 2 in state 3,
        // tab 3 product 3 in state 2.
        int[][] productAndState = {{1, 1}, {2, 3}, {3, 2}};
        for (int t = 1; t <= 3; t++) {
            ListView list = tab(t, 1);
            shadowOf(list).performItemClick(1);
            detail = nextStarted(activity);
            assertEquals(productAndState[t - 1][0], detail.getIntExtra("productId", -1));
            assertEquals(productAndState[t - 1][1], detail.getIntExtra("state", -1));
        }
    }

    @Test
    public void tappingTheHeaderRowOpensNothing() {
        for (int t = 0; t <= 3; t++) {
            ListView list = tab(t, t == 0 ? 3 : 1);
            shadowOf(list).performItemClick(0);
            assertNull(nextStarted(activity));
        }
    }

    /**
     * Same lookup as tab() but without switching pages or waiting, for a tab that is already
     * filled.
     */
    private Fragment fragment(int index) {
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
    }

    /** Each tab opened, its reply in (and cached). */
    private void opened() {
        for (int t = 0; t <= 3; t++) {
            tab(t, t == 0 ? 3 : 1);
        }
    }

    /** 30 more orders, 10 in each state (the newest 15 of product 1, the older of product 2), then a new screen. */
    private void moreOrders() {
        // Every tab is opened on the old screen before the orders are added; the screen built at
        // the end starts out with that state.
        opened();
        JSONObject charge = post("/app/order/charge.do", "userId", id, "price", "20000", "payway", "2");
        Backend.start().orders.paid(charge.getJSONObject("data").getString("orderNo"));
        for (int i = 0; i < 30; i++) {
            // The first 15 orders posted are product 2 and the last 15 product 1; i % 3 + 1 cycles
            // states 1, 2, 3, so i = 0, 3, 6… land in state 1 and each state gets 10.
            JSONObject order = post("/app/order/order.do", "userId", id, "productId", i < 15 ? "2" : "1", "payway", "3");
            Backend.start().orders.find(order.getJSONObject("data").getString("orderNo")).put("state", i % 3 + 1);
        }
        activity = Robolectric.buildActivity(MineQGActivity.class).setup().get();
    }

    /** The product ids of a tab's orders, page after page, as the stand-in lists them; the first page's order ids go to firstPage. */
    private List<Integer> pages(int tab, Set<Object> firstPage) {
        List<Integer> products = new ArrayList<>();
        // pages starts at 1 so the first request always runs; each reply's totalPage then sets how
        // far the loop goes.
        for (int p = 1, pages = 1; p <= pages; p++) {
            JSONObject reply = post("/app/order/list.do", "userId", id, "type", "2", "state", STATES[tab], "pageNo", "" + p);
            pages = reply.getIntValue("totalPage");
            for (Object row : reply.getJSONArray("list")) {
                products.add(((JSONObject) row).getJSONObject("product").getIntValue("id"));
                if (p == 1) {
                    firstPage.add(((JSONObject) row).get("id"));
                }
            }
        }
        return products;
    }

    private static List<Integer> shown(ListView list) {
        List<Integer> products = new ArrayList<>();
        // Starts at 1 to skip the header and stops before any footer, since a loading row is
        // counted by the adapter while a page is in flight.
        for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            products.add(((MineQGBean.ListEntity) list.getAdapter().getItem(i)).getProduct().getId());
        }
        return products;
    }

    /** Loads the next page and waits for its reply. */
    private static void loadMore(Fragment fragment, ListView list) {
        ((RefreshLayout.OnLoadListener) fragment).onLoad();
        // The loading footer goes away once the reply has been handled, so a footer count of zero
        // marks the page done.
        waitUntil(() -> list.getFooterViewsCount() == 0);
    }

    @Test
    public void laterPagesFollowAndARefreshShowsPageOneAgain() {
        moreOrders();
        for (int t = 0; t <= 3; t++) {
            Set<Object> firstPage = new HashSet<>();
            List<Integer> all = pages(t, firstPage);
            ListView list = tab(t, 10);
            Fragment fragment = fragment(t);
            // Pages are loaded until the screen holds as many products as the direct queries
            // returned; then both lists must match in order.
            while (shown(list).size() < all.size()) {
                loadMore(fragment, list);
            }
            assertEquals(all, shown(list));
            // at the last page a load asks for nothing; the refresh after it brings page one alone
            loadMore(fragment, list);
            ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
            // Moving the main looper clock ahead a second lets work that onRefresh posts with a
            // delay run before the 11-row wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitUntil(() -> list.getAdapter().getCount() == 11);
            assertEquals(all.subList(0, 10), shown(list));
            if (t == 0) {
                continue;
            }
            // the orders past page one are gone meanwhile: the next page comes back empty
            for (JSONObject order : Backend.start().orders.orders) {
                if ("product".equals(order.getString("type")) && !firstPage.contains(order.get("id"))
                        && STATES[t].equals(order.getString("state"))) {
                    order.put("state", 0);
                }
            }
            loadMore(fragment, list);
            // An empty later page must leave the 10 rows as they were and keep swipe_container
            // visible rather than showing an empty state.
            assertEquals(all.subList(0, 10), shown(list));
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.swipe_container).getVisibility());
        }
    }

    @Test
    public void aTabOpenedAgainLoadsItsSecondPageNext() {
        moreOrders();
        List<Integer> all = pages(0, new HashSet<>());
        loadMore(fragment(0), tab(0, 10));
        // away two tabs, which lets the first tab's view go, and back; no cached rows, so the reply's show
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Without animation, two tabs away and back, so tab 0's fragment rebuilds its view.
        pager.setCurrentItem(2, false);
        SPUtil.putString(RuntimeEnvironment.getApplication(), "allqg_json", "");
        pager.setCurrentItem(0, false);
        ListView list = tab(0, 10);
        loadMore(fragment(0), list);
        // One load after coming back must give rows 1 to 20 of the full list: the fragment
        // continues with page 2, neither repeating page 1 nor skipping ahead.
        assertEquals(all.subList(0, 20), shown(list));
    }

    /** The cached lists, their products without a vendor, with the stand-in unreachable. */
    @Test
    public void cachedOrdersWorkWithoutTheNetwork() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        opened();
        // The four keys hold the cached replies of tabs 0 to 3; every product loses its vendor, so
        // each detail intent's name2 must be null.
        for (String key : new String[]{"allqg_json", "nouse_json", "yesuse_json", "comment_json"}) {
            JSONObject cached = JSON.parseObject(SPUtil.getString(app, key));
            for (Object row : cached.getJSONArray("list")) {
                ((JSONObject) row).getJSONObject("product").remove("vendor");
            }
            SPUtil.putString(app, key, cached.toJSONString());
        }
        // With the server unreachable the new screen has only cached rows; load-more and refresh
        // both fail, yet row 1 of each tab still opens products 3, 1, 2, 3.
        Backend.start().outage(0);
        activity = Robolectric.buildActivity(MineQGActivity.class).setup().get();
        for (int t = 0; t <= 3; t++) {
            ListView list = tab(t, t == 0 ? 3 : 1);
            loadMore(fragment(t), list);
            RefreshLayout refresh = fragment(t).getView().findViewById(R.id.swipe_container);
            // Set to true first so that waiting for false proves the failed refresh clears the
            // spinner.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) fragment(t)).onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitUntil(() -> !refresh.isRefreshing());
            shadowOf(list).performItemClick(1);
            Intent detail = nextStarted(activity);
            assertEquals(new int[]{3, 1, 2, 3}[t], detail.getIntExtra("productId", -1));
            assertNull(detail.getStringExtra("name2"));
        }
        Backend.start().outage(-1);
    }
}
