/*
 * Tests the bargain product screen, the pay-mode screen and the buyer-review screen. product()
 * builds the intent a listing would send for product 2, handing in a curPrice of 599 while the
 * backend holds 450, so the test can see whether the screen shows the server's price. Paying by
 * balance draws on the account the backend keeps. Alipay payments stay unpaid.
 */
package com.veltavo.qpg_app.activity.kanjia;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.map.ShowMapActivity;
import com.veltavo.qpg_app.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class BargainBuyAndReviewTest {

    /**
     * Sets curPrice 450 on the backend's product 2 record, then copies that record's name, images
     * and vendor fields into the extras. curPrice, normalPrice and kanCount are fixed instead.
     */
    private Intent product(Backend backend) {
        JSONObject product = backend.products.product(2);
        product.put("curPrice", 450);
        JSONObject vendor = product.getJSONObject("vendor");
        return new Intent().putExtra("productId", 2).putExtra("productName", product.getString("productName"))
                .putExtra("productImgs", product.getString("productImgs")).putExtra("curPrice", 599)
                .putExtra("normalPrice", 599).putExtra("dist", vendor.getIntValue("dist"))
                .putExtra("hitsCount", product.getIntValue("hitsCount")).putExtra("kanCount", 35)
                .putExtra("vendorName", vendor.getString("vendorName")).putExtra("vendorPhone", vendor.getString("vendorPhone"))
                .putExtra("vendorAddrDetail", vendor.getString("vendorAddrDetail"))
                .putExtra("vendorLon", vendor.getString("vendorLon")).putExtra("vendorLat", vendor.getString("vendorLat"));
    }

    @Test
    public void aProductShowsTheServersPriceAndLeadsToTheVendorAndToPaying() {
        Backend backend = backend();
        BargainDetailsActivity activity = Robolectric.buildActivity(BargainDetailsActivity.class, product(backend)).setup().get();
        TextView price = activity.findViewById(R.id.tv_price);
        // The price view changes from the handed-in 599 to 450 once the detail request returns.
        waitUntil(() -> "450".equals(price.getText().toString()));
        // The detail request updates the backend's hitsCount, which is expected to read 421
        // afterwards.
        assertEquals(421, backend.products.product(2).getIntValue("hitsCount"));
        assertEquals("3.2km", ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals(2, ((HorizontalListView) activity.findViewById(R.id.listview_bargain_details)).getAdapter().getCount());

        // The phone icon dials the vendor's number. The location link hands vendorLon on to
        // ShowMapActivity, which is built from that intent to check that it starts with it.
        activity.findViewById(R.id.iv_phone).performClick();
        assertEquals("tel:0755-26000002", nextStarted(activity).getDataString());
        activity.findViewById(R.id.tv_loction).performClick();
        Intent map = nextStarted(activity);
        assertEquals("114.055", map.getStringExtra("vendorLon"));
        Robolectric.buildActivity(ShowMapActivity.class, map).setup();
        // The buy row starts the next screen with productId 2.
        activity.findViewById(R.id.rl_ljqg).performClick();
        assertEquals(2, nextStarted(activity).getIntExtra("productId", -1));
    }

    @Test
    public void payingByBalanceLowersItAndTooSmallABalanceIsRefused() {
        Backend backend = backend();
        // A newly logged-in user has no balance, so the first balance payment is refused with
        // 余额不足.
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13000130000");
        Intent pay = new Intent().putExtra("productId", 1);
        ChoosePayModeActivity activity = Robolectric.buildActivity(ChoosePayModeActivity.class, pay).setup().get();
        activity.findViewById(R.id.layout_balance_pay).performClick();
        activity.findViewById(R.id.rl_ljfk).performClick();
        waitForToast("余额不足");

        // A paid charge of 300 funds the account. Paying for product 1 by balance then leaves
        // 2.00, so the product costs 298.00 on the backend.
        JSONObject charge = post("/app/order/charge.do", "userId", user.getString("id"), "price", "300", "payway", "1");
        backend.orders.paid(charge.getJSONObject("data").getString("orderNo"));
        activity.findViewById(R.id.rl_ljfk).performClick();
        // The balance payment adds a second order with state 1, and a type 2 fund record after the
        // charge's record.
        waitUntil(() -> backend.orders.orders.size() == 2);
        assertEquals(new BigDecimal("2.00"), user.getBigDecimal("accountMoney"));
        assertEquals(1, backend.orders.orders.get(1).getIntValue("state"));
        assertEquals(2, backend.orders.funds.get(1).getIntValue("type"));

        // Alipay creates a third order that stays at state 0.
        activity.findViewById(R.id.layout_alipay).performClick();
        activity.findViewById(R.id.rl_ljfk).performClick();
        waitForToast("支付未完成");
        assertEquals(0, backend.orders.orders.get(2).getIntValue("state"));
    }

    @Test
    public void aBuyersReviewShowsItsStarsAndPictures() {
        ShowBillDetailsActivity activity = Robolectric.buildActivity(ShowBillDetailsActivity.class, new Intent()
                .putExtra("reviewStar", 3).putExtra("reviewContent", "很划算").putExtra("userName", "用户0001")
                .putExtra("reviewCreateTime", "2026-12-01 10:20:30")
                .putExtra("reviewImgs", "http://127.0.0.1:18080/img/product.png,http://127.0.0.1:18080/img/car.png")).setup().get();
        // Three stars show stars up to iv_start3 and hide iv_start4.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_start3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_start4).getVisibility());
        // Only the date part of the creation time is shown.
        assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.tv_create_time)).getText().toString());
        HorizontalListView images = activity.findViewById(R.id.horizontalListView);
        assertEquals(2, images.getAdapter().getCount());
        // Clicking the image at position 1 toasts a message naming that index.
        images.performItemClick(images.getChildAt(1), 1, 1);
        assertEquals("您点击了第1图片~~~~", toast());
    }
}
