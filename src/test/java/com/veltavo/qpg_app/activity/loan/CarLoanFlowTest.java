/*
 * Follows the car-loan flow from the application form XCAJActivity, through the estimate screen
 * LoanActivity, to submission and the user's loan list. The car picker is never driven. pickCar
 * writes its result into SPUtil preferences, and a pause/resume cycle makes the open screen read
 * them again. The form has card 0 (car, city, name, ID) and then qualification cards, which are
 * skipped when the user already has details on record, as the isUpUserDetail preference shows. The
 * estimate derives down payment, loan amount, costs and taxes from the price and two seek bars,
 * and the tests check these figures.
 */
package com.veltavo.qpg_app.activity.loan;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.cddk.ChooseCityActivity;
import com.veltavo.qpg_app.activity.choosecar.CarTypeActivity;
import com.veltavo.qpg_app.activity.grxx.UpdateNickNameActivity;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;
import com.veltavo.qpg_app.activity.xcaj.XCAJActivity;
import com.veltavo.qpg_app.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CarLoanFlowTest {

    private static final String CAR = "一汽-大众速腾-2017款 1.6L 自动舒适型";

    /**
     * Application context shared by the login and every SPUtil read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private JSONObject user;

    @Before
    public void setUp() {
        backend = backend();
        user = login(app, "13600136000");
    }

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The car picker's pick, as it leaves it in the preferences for the screen that opened it. */
    private void pickCar(String name, String price) {
        SPUtil.putString(app, "carName", name);
        SPUtil.putString(app, "price", price);
        SPUtil.putString(app, "logoPath", backend.baseUrl + "/img/car.png");
    }

    /** Card 0: car, city, name and ID number, each missing one refused in turn, then 下一步. */
    private void fillCardZero(ActivityController<XCAJActivity> controller) {
        XCAJActivity form = controller.get();
        form.findViewById(R.id.bt_ok).performClick();
        assertEquals("请选择心仪车型", toast());
        form.findViewById(R.id.rl_choose_car_type).performClick();
        assertEquals(CarTypeActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        pickCar(CAR, "13.18万");
        // The form reads the pick when it resumes, so each write to the preferences is followed by
        // pause().resume().
        controller.pause().resume();
        assertEquals(CAR, text(form, R.id.tv_choose_car_type));
        // 再开选车却不选：旧车的价格已清掉，旧车不能再拿去申请
        form.findViewById(R.id.rl_choose_car_type).performClick();
        nextStarted(form);
        controller.pause().resume();
        form.findViewById(R.id.bt_ok).performClick();
        assertEquals("请选择心仪车型", toast());
        pickCar(CAR, "13.18万");
        controller.pause().resume();

        form.findViewById(R.id.bt_ok).performClick();
        assertEquals("请选择购车城市", toast());
        form.findViewById(R.id.rl_choose_city_type).performClick();
        ShadowActivity.IntentForResult city = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), city.intent.getComponent().getClassName());
        // The city picker returns its choice under the extra key "1", and the form shows it at
        // once.
        shadowOf(form).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("1", "北京市/朝阳区"));
        assertEquals("北京市/朝阳区", text(form, R.id.tv_choose_city_type));

        form.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入车主姓名", toast());
        ((EditText) form.findViewById(R.id.et_car_name)).setText("赵六");
        form.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入身份证号", toast());
        ((EditText) form.findViewById(R.id.ed_id_card)).setText("11010519491231002X");
        // This last click submits card 0. What comes next depends on whether the user's details
        // are on record.
        form.findViewById(R.id.bt_ok).performClick();
    }

    /**
     * Clicks the tag at the zero-based position in the given flow layout.
     */
    private static void tag(Activity activity, int flowLayout, int position) {
        ((ViewGroup) activity.findViewById(flowLayout)).getChildAt(position).performClick();
    }

    @Test
    public void aUsedCarLoanGoesThroughTheCardsAndKeepsTheQualifications() {
        ActivityController<XCAJActivity> controller =
                Robolectric.buildActivity(XCAJActivity.class, new Intent().putExtra("carType", 2)).setup();
        XCAJActivity form = controller.get();
        assertEquals("二手车贷款", text(form, R.id.activity_title));
        fillCardZero(controller);

        // After both the work and the credit tag are picked, the first qualification card is
        // replaced, so its work layout can no longer be found. The same happens after house,
        // social security and housing fund.
        tag(form, R.id.id_flowlayout_work, 3);
        tag(form, R.id.id_flowlayout_credit, 1);
        assertNull(form.findViewById(R.id.id_flowlayout_work));
        tag(form, R.id.id_flowlayout_home_state, 0);
        tag(form, R.id.id_flowlayout_sb, 0);
        tag(form, R.id.id_flowlayout_gjj, 1);
        assertNull(form.findViewById(R.id.id_flowlayout_home_state));
        // Submitting without a salary choice is refused with an immediate toast.
        form.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择您的月收入范围", toast());
        tag(form, R.id.id_flowlayout_salary, 2);
        form.findViewById(R.id.bt_commit).performClick();
        waitForToast("用户资料已提交，审核中!");
        assertTrue(form.isFinishing());
        // A successful submission finishes the form and sets isUpUserDetail in the preferences.
        assertTrue(SPUtil.getBoolean(app, "isUpUserDetail"));

        // Tag positions map to stored values as follows: work 3 gives 上班族, credit 1 gives 2, house
        // 0 gives 2, social 0 gives true, fund 1 gives false, salary 2 gives 3.
        JSONObject info = user.getJSONObject("info");
        assertEquals("上班族", info.getString("profession"));
        assertEquals(2, info.getIntValue("creadit"));
        assertEquals(2, info.getIntValue("house"));
        assertEquals(true, info.getBoolean("social"));
        assertEquals(false, info.getBoolean("fund"));
        assertEquals(3, info.getIntValue("income"));

        // The form then starts LoanActivity with the picked price and logo. The card-0 fields go
        // in a params map, with loanType being the carType extra as a string.
        Intent estimate = nextStarted(form);
        assertEquals(LoanActivity.class.getName(), estimate.getComponent().getClassName());
        assertEquals("13.18万", estimate.getStringExtra("price"));
        assertEquals(backend.baseUrl + "/img/car.png", estimate.getStringExtra("imageUrl"));
        Map<?, ?> params = (Map<?, ?>) estimate.getSerializableExtra("params");
        assertEquals("2", params.get("loanType"));
        assertEquals(CAR, params.get("carType"));
        assertEquals("北京市/朝阳区", params.get("loanAddr"));
        assertEquals("赵六", params.get("realname"));
        assertEquals("11010519491231002X", params.get("idcardNum"));
        assertEquals(user.getString("id"), params.get("userId"));
    }

    @Test
    public void aUserWithQualificationsOnRecordGoesFromCardZeroStraightToTheEstimate() {
        // Posting one detail field marks the user as having details. The form learns this
        // asynchronously, so the test waits for isUpUserDetail before filling card 0.
        post("/app/update_info.do", "userId", user.getString("id"), "profession", "企业主");
        ActivityController<XCAJActivity> controller =
                Robolectric.buildActivity(XCAJActivity.class, new Intent().putExtra("carType", 1)).setup();
        XCAJActivity form = controller.get();
        assertEquals("新车贷款", text(form, R.id.activity_title));
        waitUntil(() -> SPUtil.getBoolean(app, "isUpUserDetail"));
        fillCardZero(controller);
        // With details on record, submitting card 0 finishes the form and goes straight to the
        // estimate with loanType "1".
        assertTrue(form.isFinishing());
        Intent estimate = nextStarted(form);
        assertEquals(LoanActivity.class.getName(), estimate.getComponent().getClassName());
        assertEquals("1", ((Map<?, ?>) estimate.getSerializableExtra("params")).get("loanType"));
    }

    /** LoanActivity as card 0 leaves it: the picked car in the preferences and the first-step params. */
    private ActivityController<LoanActivity> estimate(String loanType) {
        // 20万 here means 200000 on the estimate, and the period param is "3".
        pickCar(CAR, "20万");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", user.getString("id"));
        params.put("realname", "赵六");
        params.put("idcardNum", "11010519491231002X");
        params.put("loanAddr", "北京市/朝阳区");
        params.put("carType", CAR);
        params.put("loanPeroid", "3");
        params.put("loanType", loanType);
        return Robolectric.buildActivity(LoanActivity.class, new Intent().putExtra("params", params)
                .putExtra("price", "20万").putExtra("imageUrl", backend.baseUrl + "/img/car.png")).setup();
    }

    @Test
    public void theEstimateWorksOutTheRepaymentsAndFollowsTheBarsAndTheRealPrice() {
        ActivityController<LoanActivity> controller = estimate("1");
        LoanActivity loan = controller.get();
        assertEquals(CAR, text(loan, R.id.tv_name));
        // With the default bars the down payment is 60000, 30% of 200000, which leaves a loan of
        // 14.00W.
        assertEquals("¥ 200000", text(loan, R.id.tv_nationwide_price));
        assertEquals("¥ 60000", text(loan, R.id.tv_seek_shoufu));
        assertEquals("月供 ¥ 3330", text(loan, R.id.tv_seek_qixian));
        assertEquals("¥ 6.00W", text(loan, R.id.tv_sf_current));
        assertEquals("¥ 14.00W", text(loan, R.id.tv_dk_current));
        assertEquals("¥ 1.98W", text(loan, R.id.tv_cb_current));
        assertEquals("¥ 1.71W", text(loan, R.id.tv_shuifei_current));

        View chart = loan.findViewById(R.id.chart1);
        List<String> legend = new ArrayList<>();
        // A Canvas subclass overrides drawText to collect the chart's legend strings instead of
        // checking pixels.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                legend.add(text);
            }
        });
        // The shares are of the sum 6.00 + 14.00 + 1.98 + 1.71 = 23.69W. For example, 6.00 / 23.69
        // ≈ 25% and 14.00 / 23.69 ≈ 59%.
        assertEquals(Arrays.asList("首付  25%", "贷款成本  8%", "税费  7%", "贷款金额  59%"), legend);

        // The lending institution, the applicant count and the return text arrive from the backend
        // asynchronously.
        waitUntil(() -> "工商银行车贷".equals(text(loan, R.id.tv_lending_institution)));
        assertEquals("1530", text(loan, R.id.tv_sqg_person_num));
        assertEquals("利率低，审批稳", text(loan, R.id.tv_sqxx_return));

        ((SeekBar) loan.findViewById(R.id.seekBar2)).setProgress(50);
        ((SeekBar) loan.findViewById(R.id.seekBar1)).setProgress(24);
        // seekBar2 at 50 sets the down payment to 100000, half of 200000. Together with seekBar1
        // at 24 this changes the monthly payment and the cost.
        assertEquals("¥ 100000", text(loan, R.id.tv_seek_shoufu));
        assertEquals("月供 ¥ 3072", text(loan, R.id.tv_seek_qixian));
        assertEquals("¥ 1.06W", text(loan, R.id.tv_cb_current));

        // The real price is edited in UpdateNickNameActivity, opened with type 2. Its result is
        // delivered between pause and resume so that the estimate recomputes on resume.
        loan.findViewById(R.id.tv_true_price).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(loan).getNextStartedActivityForResult();
        assertEquals(2, edit.intent.getIntExtra("type", 0));
        UpdateNickNameActivity price = Robolectric.buildActivity(UpdateNickNameActivity.class, edit.intent).setup().get();
        ((EditText) price.findViewById(R.id.et_nickname)).setText("180000");
        price.findViewById(R.id.btn_confirm).performClick();
        controller.pause();
        shadowOf(loan).receiveResult(edit.intent, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
        controller.resume();
        assertEquals("180000", text(loan, R.id.tv_true_price));
        // With a real price of 180000 the current down payment stays at 10.00W. The maxima become
        // 9.00W each, half of 180000 for the down payment and the rest for the loan.
        assertEquals("¥ 10.00W/", text(loan, R.id.tv_sf_current));
        assertEquals("¥ 9.00W", text(loan, R.id.tv_sf_max));
        assertEquals("¥ 9.00W", text(loan, R.id.tv_dk_max));
        assertEquals("¥ 0.95W", text(loan, R.id.tv_cb_max));
        assertEquals("¥ 1.54W", text(loan, R.id.tv_shuifei_max));
    }

    @Test
    public void aRePickedCarIsAppliedForAndListedInMyLoans() {
        ActivityController<LoanActivity> controller = estimate("2");
        LoanActivity loan = controller.get();
        // Tapping the title opens the car picker again. The new pick at 38.28万 then shows as
        // 382800.
        loan.findViewById(R.id.rl_title).performClick();
        assertEquals(CarTypeActivity.class.getName(), nextStarted(loan).getComponent().getClassName());
        pickCar("一汽-大众奥迪Q5-2017款 Plus 技术型", "38.28万");
        controller.pause().resume();
        assertEquals("一汽-大众奥迪Q5-2017款 Plus 技术型", text(loan, R.id.tv_name));
        assertEquals("¥ 382800", text(loan, R.id.tv_nationwide_price));

        // For loanType 2 the submission toast names 二手车贷款. The stored application keeps the
        // re-picked car and takes carPic from the logo path pickCar stored.
        loan.findViewById(R.id.rl_lijishengqing).performClick();
        waitForToast("二手车贷款已提交，审核中!");
        assertTrue(loan.isFinishing());
        JSONObject applied = backend.applications.loans.get(0);
        assertEquals(2, applied.getIntValue("loanType"));
        assertEquals("一汽-大众奥迪Q5-2017款 Plus 技术型", applied.getString("carType"));
        assertEquals(backend.baseUrl + "/img/car.png", applied.getString("carPic"));
        assertEquals("赵六", applied.getString("realname"));

        // LoadDetailActivity is built from the intent the estimate started, and its button leads
        // to MineDKActivity. That list shows one row labelled 二手车 with the re-picked car.
        LoadDetailActivity done = Robolectric.buildActivity(LoadDetailActivity.class, nextStarted(loan)).setup().get();
        assertEquals("完成", text(done, R.id.activity_title));
        done.findViewById(R.id.bt_detail).performClick();
        assertTrue(done.isFinishing());
        MineDKActivity mine = Robolectric.buildActivity(MineDKActivity.class, nextStarted(done)).setup().get();
        ListView list = mine.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("二手车", ((TextView) row.findViewById(R.id.tv_mine_xc)).getText().toString());
        assertEquals("一汽-大众奥迪Q5-2017款 Plus 技术型",
                ((TextView) row.findViewById(R.id.tv_mine_xc_car_name)).getText().toString());
    }

    /** The price handed in by the form stands when the picker's stored one is gone or another length. */
    @Test
    public void theHandedInPriceIsReadWhateverIsStored() {
        HashMap<String, String> params = new HashMap<>();
        params.put("carType", CAR);
        Intent intent = new Intent().putExtra("params", params).putExtra("price", "20万");
        // A stored price of 138.8万 is read even though it differs in length from the handed-in
        // 20万, giving 138.8 × 10000 = 1388000.
        SPUtil.putString(app, "price", "138.8万");
        assertEquals("¥ 1388000", text(Robolectric.buildActivity(LoanActivity.class, intent).setup().get(), R.id.tv_nationwide_price));
        // With the stored price removed, the handed-in 20万 gives 200000.
        SPUtil.remove(app, "price");
        assertEquals("¥ 200000", text(Robolectric.buildActivity(LoanActivity.class, intent).setup().get(), R.id.tv_nationwide_price));
    }
}
