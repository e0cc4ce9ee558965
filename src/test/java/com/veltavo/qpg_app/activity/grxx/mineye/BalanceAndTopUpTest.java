/*
 * Covers the cash-balance screen XJYEActivity, its paged list of fund records, and the top-up
 * screen it starts for a result. No payment completes inside the app: WeChat reports it is not
 * installed and Alipay reports the payment unfinished, so orders are created unpaid and the tests
 * mark them paid through backend.orders.paid. The balance screen reloads its list from the first
 * page when a top-up result comes back. Pages hold ten rows, as the counts of 10 and 20 over 22
 * records show.
 */
package com.veltavo.qpg_app.activity.grxx.mineye;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.entity.MoneyFoundEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class BalanceAndTopUpTest {

    @Test
    public void aTopUpEndsUnpaidHereAndCountsOnceThePaymentIsMade() {
        Backend backend = backend();
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13300133000");
        XJYEActivity balance = Robolectric.buildActivity(XJYEActivity.class).setup().get();
        balance.findViewById(R.id.bt_topup_pay).performClick();
        // The top-up screen is started for a result, and its intent is kept so a result can be
        // delivered back for it later.
        Intent topUpIntent = shadowOf(balance).getNextStartedActivityForResult().intent;

        TopUpPayModeActivity topUp = Robolectric.buildActivity(TopUpPayModeActivity.class, topUpIntent).setup().get();
        topUp.findViewById(R.id.rl_ljfk).performClick();
        // An empty amount is refused locally. With 100 typed, the default pay way creates order 0
        // with payway 2 before the WeChat-not-installed toast.
        assertEquals("请输入充值金额!", toast());
        ((EditText) topUp.findViewById(R.id.recharge_pay_money)).setText("100");
        topUp.findViewById(R.id.rl_ljfk).performClick();
        waitForToast("未安装微信，支付未完成");
        JSONObject weixin = backend.orders.orders.get(0);
        assertEquals(2, weixin.getIntValue("payway"));

        // Switching to Alipay creates a second order with payway 1 and state 0. accountMoney stays
        // at zero because neither order is paid.
        topUp.findViewById(R.id.layout_alipay).performClick();
        topUp.findViewById(R.id.rl_ljfk).performClick();
        waitForToast("支付未完成");
        assertEquals(1, backend.orders.orders.get(1).getIntValue("payway"));
        assertEquals(0, backend.orders.orders.get(1).getIntValue("state"));
        assertEquals(0, user.getBigDecimal("accountMoney").signum());

        // Marking the first order paid and delivering result code 200 makes the balance screen
        // reload. It then shows one record: an amount of 100.00 and a balance after it of 100.00.
        backend.orders.paid(weixin.getString("orderNo"));
        shadowOf(balance).receiveResult(topUpIntent, 200, null);
        ListView list = balance.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("100.00", ((TextView) row.findViewById(R.id.tv_usable_money)).getText().toString());
        assertEquals("余额:100.00", ((TextView) row.findViewById(R.id.tv_have_money)).getText().toString());
    }

    @Test
    public void recordPagesAreNeitherSkippedAfterAFailureNorRepeatedAfterATopUp() throws Exception {
        Backend backend = backend();
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13300133001");
        // Twenty-two paid charges of 10 each leave 22 fund records: two full pages of 10 and a
        // third page of 2.
        for (int i = 0; i < 22; i++) {
            backend.orders.paid(post("/app/order/charge.do", "userId", user.getString("id"), "price", "10",
                    "payway", "2").getJSONObject("data").getString("orderNo"));
        }
        // outage(500) makes the backend fail requests and outage(-1) ends the outage. The first
        // load fails and leaves only a toast.
        backend.outage(500);
        XJYEActivity empty = Robolectric.buildActivity(XJYEActivity.class).setup().get();
        waitUntil(() -> toast() != null);
        backend.outage(-1);
        // Loading more after a failed first load must fetch page one rather than skip to page two,
        // so the list holds 10.
        empty.onLoadMore();
        waitUntil(() -> ((ListView) empty.findViewById(R.id.swipe_target)).getAdapter().getCount() == 10);

        XJYEActivity balance = Robolectric.buildActivity(XJYEActivity.class).setup().get();
        ListView list = balance.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // The second page fails once while the first is shown. The retry must bring the count to
        // exactly 20, neither skipping to page three nor losing a page.
        backend.outage(500);
        ShadowToast.reset();
        balance.onLoadMore();
        waitUntil(() -> toast() != null);
        backend.outage(-1);
        balance.onLoadMore();
        waitUntil(() -> list.getAdapter().getCount() == 20);

        // A top-up result, even RESULT_CANCELED, restarts the list from page one, so the count
        // falls back to 10 instead of repeating rows.
        balance.findViewById(R.id.bt_topup_pay).performClick();
        shadowOf(balance).receiveResult(shadowOf(balance).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void theDetailRowShowsAgainOnceRecordsCome() {
        Backend backend = backend();
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13300133001");
        // Fund records belong to the user named in their user field, here the logged-in one.
        JSONObject owner = Backend.record("id", user.getIntValue("id"));
        // A lone type 3 record shows as a row with its rl_child_ye detail part hidden.
        backend.orders.funds.add(Backend.record("type", 3, "money", 5, "currMoney", 0, "createTime", "2024-01-01", "user", owner));
        XJYEActivity balance = Robolectric.buildActivity(XJYEActivity.class).setup().get();
        ListView list = balance.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.rl_child_ye).getVisibility());

        // A newer type 1 record is added and the list refreshed so that it comes first. The
        // earlier row view is passed back as convertView, which checks that a recycled row shows
        // the detail part again, labelled 充值.
        backend.orders.funds.add(Backend.record("type", 1, "money", 5, "currMoney", 5, "createTime", "2024-01-02", "user", owner));
        balance.onRefresh();
        waitUntil(() -> ((MoneyFoundEntity.ListBean) list.getAdapter().getItem(0)).getType() == 1);
        list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_child_ye).getVisibility());
        assertEquals("充值", ((TextView) row.findViewById(R.id.tv_xjye_consume)).getText().toString());
    }
}
