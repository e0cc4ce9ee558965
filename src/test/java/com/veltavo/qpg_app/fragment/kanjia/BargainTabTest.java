/*
 * Robolectric tests for the main screen's third tab (index 2), which holds a pager with a bargain
 * list (page 0) and a list of buyers' reviews (page 1). They run against the in-process Backend
 * that AppDriver returns. Each test first calls backend() and may log in. It may then seed
 * products, orders or reviews, either straight into the backend data or through post(). It then
 * builds MainActivity and uses page() to wait until the chosen list shows an exact row count. The
 * checks cover how a row is bound and recycled, and what a bargain click does when logged in or
 * out. They also cover the extras an item click puts into the started detail screen, and loading
 * more through the simulated upward drag in pullUp(), including a retry after a failed load.
 */
package com.veltavo.qpg_app.fragment.kanjia;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.LoginActivity;
import com.veltavo.qpg_app.activity.kanjia.BargainDetailsActivity;
import com.veltavo.qpg_app.activity.kanjia.ShowBillDetailsActivity;
import com.veltavo.qpg_app.adapter.kanjia.BargainFragmentAdapter;
import com.veltavo.qpg_app.api.BargainApi;
import com.veltavo.qpg_app.api.ShowBillFragmentApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import xiao.free.refreshlayoutlib.SwipeRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class BargainTabTest {

    /** The list of one page (0 bargains, 1 reviews) of the bargain tab, once loaded with this many rows. */
    private static ListView page(MainActivity main, int index, int rows) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Both the tab fragment (tag "2") and its view are checked, because the fragment only gets
        // a view once the tab switch has been processed. Reading the pager any earlier would
        // dereference null.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("2") != null
                && main.getSupportFragmentManager().findFragmentByTag("2").getView() != null);
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.viewpager);
        // This relies on getItem handing back the fragment that the pager already shows. The wait
        // below needs that fragment to get a view, and only an attached fragment ever gets one.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitUntil(() -> fragment.getView() != null);
        ListView list = fragment.getView().findViewById(R.id.swipe_target);
        // The wait is for an exact count, not just any rows, so the first page has fully arrived.
        // For example, 10 is a full first page when the backend holds 12 products, and 4 is what
        // the seed data alone gives.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Scrolls the list to its last row and drags it up by half its height; answers whether that started loading more. */
    private static boolean pullUp(ListView list) {
        // The list is moved to its last row first, and the main looper is idled so that the
        // selection is applied. The drag then starts with the list at its bottom, where an upward
        // pull can ask for more.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // All four events share one down time and one event time, with x fixed at 10. For example,
        // with a height of 800 the finger goes down at y=600, moves to 400 and then 200, and lifts
        // at 200. That is an upward drag of half the layout's height.
        long time = SystemClock.uptimeMillis();
        int height = swipe.getHeight();
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, height * 3 / 4}, {MotionEvent.ACTION_MOVE, height / 2},
                {MotionEvent.ACTION_MOVE, height / 4}, {MotionEvent.ACTION_UP, height / 4}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, event[0], 10, event[1], 0));
        }
        // The footer is read straight after ACTION_UP. The result therefore says whether a
        // load-more started, not whether it finished, so callers still wait on the row count.
        return swipe.findViewById(R.id.swipe_load_more_footer).getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListBargainsAndOpensAProduct() {
        Backend backend = backend();
        login(RuntimeEnvironment.getApplication(), "13500135000");
        // Eight copies of product 2 with ids 5 to 12 join the four products that the seed data
        // gives (see the four-row tests). That makes 12, so the first page holds 10 and one
        // load-more adds 2.
        for (int id = 5; id <= 12; id++) {
            // Each copy is a clone so that changing its id and name leaves product 2 itself
            // untouched.
            JSONObject copy = (JSONObject) backend.products.product(2).clone();
            copy.put("id", id);
            copy.put("productName", "商品" + id);
            backend.data("products").add(copy);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, 0, 10);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is product 1, whose current price of 298 is shown bare in tv_price and with a ￥
        // prefix in tv_price2. Row 3 is a sold-out product, whose button reads 抢光 and is disabled.
        assertEquals("298", text(row, R.id.tv_price));
        assertEquals("￥298", text(row, R.id.tv_price2));
        View soldOut = list.getAdapter().getView(3, null, list);
        assertEquals("抢光", text(soldOut, R.id.btn_bargain));
        assertFalse(soldOut.findViewById(R.id.btn_bargain).isEnabled());

        // The user is logged in, so the click goes to the backend. The toast reports a cut of 9,
        // which takes product 1 from 298 to 289 and its bargain count to 13.
        row.findViewById(R.id.btn_bargain).performClick();
        waitForToast("成功砍掉9元!");
        JSONObject product = backend.products.product(1);
        assertEquals(289, product.getIntValue("curPrice"));
        assertEquals(13, product.getIntValue("kanCount"));
        // A fresh view is asked for with a null convertView. It is bound from the adapter's data
        // alone, which shows that the adapter's item was updated, not only the clicked row's
        // views.
        View bargained = list.getAdapter().getView(0, null, list);
        assertEquals("289", text(bargained, R.id.tv_price));
        assertEquals("13", text(bargained, R.id.tv_bargain_count));
        assertEquals("再砍", text(bargained, R.id.btn_bargain));

        // Clicking row 1 (product 2) starts the detail screen. Its intent carries the product id,
        // the current price of 599 and the vendor latitude as a string.
        shadowOf(list).performItemClick(1);
        Intent detail = nextStarted(main);
        assertEquals(2, detail.getIntExtra("productId", -1));
        assertEquals(599, detail.getIntExtra("curPrice", -1));
        assertEquals("22.541", detail.getStringExtra("vendorLat"));
        // The detail activity is built from the captured intent, which checks that those extras
        // are enough for it to show the title and the distance.
        BargainDetailsActivity shown = Robolectric.buildActivity(BargainDetailsActivity.class, detail).setup().get();
        assertEquals("全年不限次洗车卡", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3.2km", ((TextView) shown.findViewById(R.id.tv_distance)).getText().toString());

        // The first pull fetches the last 2 products, and the twelfth row is the last clone added.
        // The second pull shows no footer, because no rows are left to load.
        assertTrue(pullUp(list));
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("商品12", text(list.getAdapter().getView(11, null, list), R.id.tv_title));
        assertFalse(pullUp(list));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // Products are seeded as in the first test, so the bargain list has 12 rows. Reviews reach
        // 12 as well: one real review after a paid charge and an order of product 3, plus 11
        // clones.
        Backend backend = backend();
        for (int id = 5; id <= 12; id++) {
            JSONObject copy = (JSONObject) backend.products.product(2).clone();
            copy.put("id", id);
            backend.data("products").add(copy);
        }
        String userId = login(RuntimeEnvironment.getApplication(), "13600136000").getString("id");
        JSONObject charge = post("/app/order/charge.do", "userId", userId, "price", "500", "payway", "2");
        backend.orders.paid(charge.getJSONObject("data").getString("orderNo"));
        post("/app/order/order.do", "userId", userId, "productId", "3", "payway", "3");
        post("/app/product/review.do", "userId", userId, "productId", "3", "reviewStar", "4", "reviewContent", "好");
        for (int n = 1; n <= 11; n++) {
            backend.products.reviews.add((JSONObject) backend.products.reviews.get(0).clone());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int index = 0; index < 2; index++) {
            ListView list = page(main, index, 10);
            // The outage covers only the first pull, and waitForRequest waits for that failing
            // request. pullUp still answers true, because the footer shows as soon as the load
            // starts. outage(-1) then lifts the outage, as the successful retry shows.
            backend.outage(500);
            waitForRequest(index == 0 ? BargainApi.url : ShowBillFragmentApi.url, () -> assertTrue(pullUp(list)));
            backend.outage(-1);
            // Reaching exactly 12 rows after the retry shows that the failed pull did not move on
            // to a later page. The same check runs on both pages: index 0 for bargains and index 1
            // for reviews.
            assertTrue(pullUp(list));
            waitUntil(() -> list.getAdapter().getCount() == 12);
        }
    }

    @Test
    public void aSoldOutRowScrolledOntoAnotherProductCanBargainAgain() {
        backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, 0, 4);
        // The sold-out row (position 3) is passed back as convertView for position 0. The checks
        // need the adapter to re-enable the button and reset its text and price when it rebinds.
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(3, null, list), list);
        assertEquals("298", text(recycled, R.id.tv_price));
        assertTrue(recycled.findViewById(R.id.btn_bargain).isEnabled());
        assertEquals("砍价", text(recycled, R.id.btn_bargain));
    }

    @Test
    public void aBargainMarksTheClickedRowNotTheLastBound() {
        backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, 0, 4);
        // Both rows are made with a null convertView, so they have separate button views. Only the
        // button passed to setBtnBargainStatus should change to 再砍, even though row 1 was bound
        // after it.
        View clicked = list.getAdapter().getView(0, null, list);
        View other = list.getAdapter().getView(1, null, list);
        ((BargainFragmentAdapter) list.getAdapter()).setBtnBargainStatus(clicked.findViewById(R.id.btn_bargain));
        assertEquals("再砍", text(clicked, R.id.btn_bargain));
        assertEquals("砍价", text(other, R.id.btn_bargain));
    }

    @Test
    public void bargainingLoggedOutOpensTheLogIn() {
        Backend backend = backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, 0, 4);
        // There is no login here, so the click starts LoginActivity, finishes the main activity
        // and shows a toast. Product 1 stays at 298, which shows that no bargain reached the
        // backend.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_bargain).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("请先登录!", toast());
        assertEquals(298, backend.products.product(1).getIntValue("curPrice"));
    }

    @Test
    public void aBuyersReviewListsAndOpensItsDetail() {
        Backend backend = backend();
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13600136000");
        JSONObject charge = post("/app/order/charge.do", "userId", user.getString("id"), "price", "500", "payway", "2");
        backend.orders.paid(charge.getJSONObject("data").getString("orderNo"));
        post("/app/order/order.do", "userId", user.getString("id"), "productId", "3", "payway", "3");
        // The review is posted by the buyer after a paid charge and an order of product 3, with
        // one image URL passed as reviewImages.
        post("/app/product/review.do", "userId", user.getString("id"), "productId", "3", "reviewStar", "4",
                "reviewContent", "装得很快", "reviewImages", backend.baseUrl + "/img/product.png");
        JSONObject review = backend.products.reviews.get(0);
        // Eleven older copies are inserted at the front of the backend list, giving [第11条, …, 第1条,
        // the real review]. The list shows this in reverse: row 0 is the real review and row 11 is
        // 第11条.
        for (int n = 1; n <= 11; n++) {
            JSONObject older = (JSONObject) review.clone();
            older.put("reviewContent", "第" + n + "条");
            backend.products.reviews.add(0, older);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, 1, 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("用户6000", text(row, R.id.tv_user_name));
        assertEquals("装得很快", text(row, R.id.tv_content));

        shadowOf(list).performItemClick(0);
        Intent detail = nextStarted(main);
        assertEquals(4, detail.getIntExtra("reviewStar", -1));
        // The image URL passed as reviewImages comes back in the reviewImgs extra. For a 4-star
        // review, the detail screen shows the fourth star.
        assertEquals(backend.baseUrl + "/img/product.png", detail.getStringExtra("reviewImgs"));
        ShowBillDetailsActivity shown = Robolectric.buildActivity(ShowBillDetailsActivity.class, detail).setup().get();
        assertEquals("用户6000", ((TextView) shown.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("装得很快", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_start4).getVisibility());

        // The 12 reviews fill one page of 10 and a second page of 2. A further pull finds nothing
        // left, so no footer appears.
        assertTrue(pullUp(list));
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("第11条", text(list.getAdapter().getView(11, null, list), R.id.tv_content));
        assertFalse(pullUp(list));
    }
}
