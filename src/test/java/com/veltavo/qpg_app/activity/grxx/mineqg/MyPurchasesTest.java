package com.veltavo.qpg_app.activity.grxx.mineqg;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyPurchasesTest {

    private MineQGActivity activity;

    /** Three paid purchases: product 1 to use, product 2 used (the vendor's verification), product 3 reviewed. */
    @Before
    public void setUp() {
        Backend backend = backend();
        String id = login(RuntimeEnvironment.getApplication(), "13700137000").getString("id");
        JSONObject charge = post("/app/order/charge.do", "userId", id, "price", "2000", "payway", "2");
        backend.orders.paid(charge.getJSONObject("data").getString("orderNo"));
        for (String product : new String[]{"1", "2", "3"}) {
            post("/app/order/order.do", "userId", id, "productId", product, "payway", "3");
        }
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
        waitUntil(() -> list.getAdapter().getCount() == orders + 1);
        return list;
    }

    @Test
    public void ordersShowInTheirTabsAndOpenTheirDetail() {
        ListView all = tab(0, 3);
        View newest = all.getAdapter().getView(1, null, all);
        assertEquals("高清行车记录仪（含安装）", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已评论", ((TextView) newest.findViewById(R.id.tv_state)).getText().toString());
        shadowOf(all).performItemClick(3);
        Intent detail = nextStarted(activity);
        assertEquals(1, detail.getIntExtra("productId", -1));
        assertEquals(298.0, detail.getDoubleExtra("money", 0), 0.001);
        assertEquals("安途汽车服务中心", detail.getStringExtra("name2"));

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
}
