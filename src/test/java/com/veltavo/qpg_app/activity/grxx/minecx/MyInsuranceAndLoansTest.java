/*
 * Robolectric tests drive the insurance (MineCX) and loan (MineDK) list and detail screens, the
 * repayment (MineHK) screens and a few entities, against a backend that is seeded through post
 * calls made as one logged-in user. Most tests build an activity, wait with waitUntil for the
 * asynchronous reply to fill the ListView under R.id.swipe_target, then check rows, toasts,
 * started intents or placeholder visibility. Failure cases set the backend's outage before
 * building a screen and set it back to -1 before the next load, which is expected to succeed.
 * failedPagesAreAskedAgain runs one paging scenario against both list screens, so each must also
 * implement OnLoadMoreListener.
 */
package com.veltavo.qpg_app.activity.grxx.minecx;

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
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.adapter.MineHkAdapter;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDkDetailActivity;
import com.veltavo.qpg_app.activity.grxx.minehk.HKPlanDetailsActivity;
import com.veltavo.qpg_app.activity.grxx.minehk.MineHKActivity;
import com.veltavo.qpg_app.entity.MineCXDetailEntity;
import com.veltavo.qpg_app.entity.MineDKDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import standin.Backend;
import xiao.free.refreshlayoutlib.base.OnLoadMoreListener;

@RunWith(RobolectricTestRunner.class)
public class MyInsuranceAndLoansTest {

    /**
     * Kept so tests can edit stored applications and switch outages between screen builds.
     */
    private Backend backend;
    /**
     * Reply from login; its "id" goes out as userId on every seeding post, so the screens list
     * these records.
     */
    private JSONObject user;

    @Before
    public void setUp() {
        backend = backend();
        user = login(RuntimeEnvironment.getApplication(), "13400134000");
    }

    private void insure(int count) {
        // Counting from 1 makes each plate's suffix match its order of posting: with 12 posts the
        // last plate is 京A000012, which the paging test expects behind row 0.
        for (int i = 1; i <= count; i++) {
            post("/app/ins/insure.do", "userId", user.getString("id"), "plate", "京A0000" + i, "realname", "赵六",
                    "mobilePhone", "13400134000", "carAddr", "北京市/朝阳区", "driverLicense", "x.png",
                    "idcard", "11010519491231002X", "listing", "1", "second", "0");
        }
    }

    /**
     * Both list screens keep their ListView under the same id, so this one lookup serves MineCX
     * and MineDK activities alike.
     */
    private static ListView list(android.app.Activity activity) {
        return activity.findViewById(R.id.swipe_target);
    }

    @Test
    public void insuranceListPagesAndOpensItsDetail() {
        // Twelve records against pages of 10: the first load shows 10 rows, and onLoadMore must
        // append the remaining 2 to reach 12.
        insure(12);
        MineCXActivity activity = Robolectric.buildActivity(MineCXActivity.class).setup().get();
        waitUntil(() -> list(activity).getAdapter().getCount() == 10);
        activity.onLoadMore();
        waitUntil(() -> list(activity).getAdapter().getCount() == 12);

        // Row 0 holds the newest record: its intent carries id 12, and the detail screen built
        // from that intent shows plate 京A000012.
        shadowOf(list(activity)).performItemClick(0);
        Intent detail = nextStarted(activity);
        assertEquals(12, detail.getIntExtra("id", 0));
        MineCxDetailActivity shown = Robolectric.buildActivity(MineCxDetailActivity.class, detail).setup().get();
        waitUntil(() -> "京A000012".equals(((TextView) shown.findViewById(R.id.tv_mine_cx_detail_car_num)).getText().toString()));
        assertEquals("是", ((TextView) shown.findViewById(R.id.tv_mine_cx_detail_car_is)).getText().toString());
    }

    @Test
    public void anEmptyListSaysSo() {
        MineCXActivity activity = Robolectric.buildActivity(MineCXActivity.class).setup().get();
        // With nothing insured the reply is empty, so a toast says so and the rl_tig placeholder
        // is shown instead of the list.
        waitForToast("没有任何数据!");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tig).getVisibility());
    }

    @Test
    public void anUnreachableOrFailingServerIsToldAndRetried() throws Exception {
        insure(1);
        // The two outage kinds must give different placeholder titles: 断网了 with outage(0) and 数据丢了
        // with outage(500).
        backend.outage(0);
        MineCXActivity offline = Robolectric.buildActivity(MineCXActivity.class).setup().get();
        waitUntil(() -> "断网了".equals(((TextView) offline.findViewById(R.id.tv_title_tig)).getText().toString()));

        backend.outage(500);
        MineCXActivity failing = Robolectric.buildActivity(MineCXActivity.class).setup().get();
        waitUntil(() -> "数据丢了".equals(((TextView) failing.findViewById(R.id.tv_title_tig)).getText().toString()));
        // Ending the outage before the placeholder click means the retry it starts returns the one
        // insured record.
        backend.outage(-1);
        failing.findViewById(R.id.rl_tig).performClick();
        waitUntil(() -> list(failing).getAdapter().getCount() == 1);
    }

    @Test
    public void theFirstPageIsCachedForTheNextVisit() throws Exception {
        insure(2);
        MineCXActivity first = Robolectric.buildActivity(MineCXActivity.class).setup().get();
        waitUntil(() -> list(first).getAdapter().getCount() == 2);
        // The second screen is built while the server is unreachable, yet it holds both rows right
        // after setup, with no wait; they come from the first visit's stored page, and because
        // rows exist the placeholder stays hidden even though the failure toast appears.
        backend.outage(0);
        MineCXActivity again = Robolectric.buildActivity(MineCXActivity.class).setup().get();
        assertEquals(2, list(again).getAdapter().getCount());
        waitForToast("网络连接失败");
        assertEquals(View.GONE, again.findViewById(R.id.rl_tig).getVisibility());
    }

    /** A page that failed is asked for again; a failed first page still takes page 2. */
    private <T extends android.app.Activity & OnLoadMoreListener> void failedPagesAreAskedAgain(Class<T> screen) throws Exception {
        // First pass: page 1 fails, leaving the placeholder shown; once the outage ends,
        // onLoadMore on that still-empty screen must fill 10 rows.
        backend.outage(500);
        T empty = Robolectric.buildActivity(screen).setup().get();
        waitUntil(() -> empty.findViewById(R.id.rl_tig).getVisibility() == View.VISIBLE);
        backend.outage(-1);
        empty.onLoadMore();
        waitUntil(() -> list(empty).getAdapter().getCount() == 10);

        // Second pass: a fresh screen shows page 1, then a load-more during a 500 outage only
        // raises a toast.
        T shown = Robolectric.buildActivity(screen).setup().get();
        waitUntil(() -> list(shown).getAdapter().getCount() == 10);
        backend.outage(500);
        // Cleared first so the toast() check below sees this failure's toast rather than one left
        // from earlier.
        ShadowToast.reset();
        shown.onLoadMore();
        waitUntil(() -> toast() != null);
        backend.outage(-1);
        shown.onLoadMore();
        // Reaching exactly 20 proves the failed page 2 was asked for again: skipping ahead to page
        // 3, which holds only 2 of the 22, would give 12.
        waitUntil(() -> list(shown).getAdapter().getCount() == 20);
    }

    @Test
    public void aFailedPageOfEitherListIsAskedForAgain() throws Exception {
        // Twenty-two of each kind yields a full page 2 and a short page 3, which the 20-row check
        // needs.
        insure(22);
        for (int i = 0; i < 22; i++) {
            post("/app/loan/apply.do", "userId", user.getString("id"), "realname", "赵六", "loanType", "1",
                    "carType", "一汽-大众速腾", "loanMoney", "30000", "loanPeroid", "3");
        }
        failedPagesAreAskedAgain(MineCXActivity.class);
        failedPagesAreAskedAgain(MineDKActivity.class);
    }

    @Test
    public void loansListWithTheirTypeAndDetail() {
        post("/app/loan/apply.do", "userId", user.getString("id"), "realname", "赵六", "loanType", "2",
                "carType", "一汽-大众速腾-2017款 1.6L 自动舒适型", "loanMoney", "30000", "loanPeroid", "3");
        MineDKActivity activity = Robolectric.buildActivity(MineDKActivity.class).setup().get();
        waitUntil(() -> list(activity).getAdapter().getCount() == 1);
        // A null convertView makes the adapter build a fresh row; loanType 2 must be rendered as
        // 二手车.
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("二手车", ((TextView) row.findViewById(R.id.tv_mine_xc)).getText().toString());

        shadowOf(list(activity)).performItemClick(0);
        MineDkDetailActivity detail = Robolectric.buildActivity(MineDkDetailActivity.class, nextStarted(activity)).setup().get();
        // The detail's heading is built from the same loan type, hence 二手车贷款明细(仅供参考).
        waitUntil(() -> "申请成功".equals(((TextView) detail.findViewById(R.id.tv_mine_dk_detail_is_complete)).getText().toString()));
        assertEquals("二手车贷款明细(仅供参考)", ((TextView) detail.findViewById(R.id.tv_mine_dk_detail)).getText().toString());
    }

    @Test
    public void repaymentCardsOpenThePlan() {
        MineHKActivity activity = Robolectric.buildActivity(MineHKActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        // Five repayment cards; clicking the first tv_login_main found in the pager opens the plan
        // screen, whose list then holds three entries.
        assertEquals(5, pager.getAdapter().getCount());
        pager.findViewById(R.id.tv_login_main).performClick();
        Intent plan = nextStarted(activity);
        assertEquals(HKPlanDetailsActivity.class.getName(), plan.getComponent().getClassName());
        HKPlanDetailsActivity shown = Robolectric.buildActivity(HKPlanDetailsActivity.class, plan).setup().get();
        assertEquals(3, ((ListView) shown.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnOrder() {
        insure(2);
        // Index 1 of the stored applications is the newer one, so it appears at list position 0
        // without its address.
        backend.applications.insurances.get(1).remove("carAddr");
        MineCXActivity insurances = Robolectric.buildActivity(MineCXActivity.class).setup().get();
        waitUntil(() -> list(insurances).getAdapter().getCount() == 2);
        View row = list(insurances).getAdapter().getView(1, null, list(insurances));
        // The row filled for position 1, which has an address, is recycled for position 0; it must
        // show the 暂无地址 fallback rather than keep the earlier address.
        list(insurances).getAdapter().getView(0, row, list(insurances));
        assertEquals("暂无地址", ((TextView) row.findViewById(R.id.tv_mine_cx_address)).getText().toString());

        // The first loan has a name and picture, the second has neither; newest first puts the
        // pictured loan at position 1.
        post("/app/loan/apply.do", "userId", user.getString("id"), "realname", "赵六", "loanType", "1", "carType", "速腾",
                "carPic", backend.baseUrl + "/img/car.png", "loanMoney", "30000", "loanPeroid", "3");
        post("/app/loan/apply.do", "userId", user.getString("id"), "realname", "赵六", "loanType", "1",
                "loanMoney", "30000", "loanPeroid", "3");
        MineDKActivity loans = Robolectric.buildActivity(MineDKActivity.class).setup().get();
        waitUntil(() -> list(loans).getAdapter().getCount() == 2);
        View loan = list(loans).getAdapter().getView(1, null, list(loans));
        ImageView pic = loan.findViewById(R.id.iv_mine_dk_xc);
        // Waits until the ImageView holds the very bitmap ImageLoader cached for that URL, so the
        // asynchronous load is over before the row is reused.
        waitUntil(() -> MemoryCacheUtils.findCachedBitmapsForImageUri(backend.baseUrl + "/img/car.png",
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) pic.getDrawable()).getBitmap()));
        // Reused for the loan with no carType and no carPic, the row must clear the name and fall
        // back to img_default_c instead of keeping the picture.
        list(loans).getAdapter().getView(0, loan, list(loans));
        assertEquals("", ((TextView) loan.findViewById(R.id.tv_mine_xc_car_name)).getText().toString());
        assertEquals(R.mipmap.img_default_c, shadowOf(pic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePagerRemovesThePageItDestroys() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        MineHkAdapter adapter = new MineHkAdapter(RuntimeEnvironment.getApplication(), java.util.Arrays.asList("1", "2", "3"));
        // The container's children become [second, third]; removing by index 1 would drop third,
        // so keeping third proves destroyItem removes the view it is given.
        View second = adapter.instantiateItem(container, 1);
        View third = adapter.instantiateItem(container, 2);
        adapter.destroyItem(container, 1, second);
        assertEquals(1, container.getChildCount());
        assertEquals(third, container.getChildAt(0));
    }

    @Test
    public void detailsWithTheirUserAndLenderSerialize() throws Exception {
        MineCXDetailEntity insurance = new MineCXDetailEntity();
        insurance.setUser(new MineCXDetailEntity.UserBean());
        MineDKDetailEntity loan = new MineDKDetailEntity();
        loan.setUser(new MineDKDetailEntity.UserBean());
        loan.setFinance(new MineDKDetailEntity.FinanceBean());
        // ObjectOutputStream throws NotSerializableException if any of these objects, nested beans
        // included, is not Serializable, which would fail the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new Object[]{insurance, loan});
    }
}
