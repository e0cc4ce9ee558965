/*
 * Takes two loan forms end to end against the Backend, logged in as one user from setUp: the
 * dealer new-car loan reached from CSDActivity and the mortgage form CDDKActivity. Both forms
 * refuse to submit until a car is chosen. pickCar writes the picker's preferences, then pauses and
 * resumes the form so it reads them again. After submission each test reads the stored application
 * from backend.applications.loans and follows the screens that come next, ending at
 * MineDKActivity.
 */
package com.veltavo.qpg_app.activity.csd;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.cddk.CDDKActivity;
import com.veltavo.qpg_app.activity.cddk.CDDKSecondActivity;
import com.veltavo.qpg_app.activity.cddk.ChooseRegiserTimeActivity;
import com.veltavo.qpg_app.activity.cddk.ChooseRegiserTimeActivity2;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;
import com.veltavo.qpg_app.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class DealerAndMortgageLoansTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = backend();
        // The forms submit for the logged-in user, so login happens before any screen is built.
        login(RuntimeEnvironment.getApplication(), "13200132000");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The car picker leaves its pick in the preferences and the form reads them when it shows again. */
    private static void pickCar(ActivityController<?> form) {
        SPUtil.putString(RuntimeEnvironment.getApplication(), "carName", "一汽-大众速腾-2017款 1.6L 自动舒适型");
        SPUtil.putString(RuntimeEnvironment.getApplication(), "price", "13.18万");
        // The pause and resume is what makes the form reload carName and price; without it the
        // commit would still toast 请选择车型.
        form.pause().resume();
    }

    @Test
    public void aDealerLoanShowsItsAmountsAndLandsInMyLoans() {
        CSDActivity entry = Robolectric.buildActivity(CSDActivity.class).setup().get();
        entry.findViewById(R.id.tv_old_car_loan).performClick();
        // The used-car entry is only checked for its target screen; the new-car one is followed,
        // built from the intent it started.
        assertEquals(SecondHandCarCSDDetailsActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        entry.findViewById(R.id.tv_new_car_loan).performClick();

        ActivityController<NewCarCSDDetailsActivity> controller =
                Robolectric.buildActivity(NewCarCSDDetailsActivity.class, nextStarted(entry)).setup();
        NewCarCSDDetailsActivity form = controller.get();
        type(form, R.id.et_name, "孙七");
        type(form, R.id.et_idcard, "11010519491231002X");
        type(form, R.id.et_phone, "13200132000");
        type(form, R.id.et_money, "50000");
        form.findViewById(R.id.btn_commit).performClick();
        // Name, id, phone and amount are all filled, so the missing car is the only reason for
        // refusal.
        assertEquals("请选择车型", toast());

        pickCar(controller);
        form.findViewById(R.id.btn_commit).performClick();
        waitUntil(form::isFinishing);
        Intent amounts = nextStarted(form);
        // moneyCount is the car price 13.18万 in yuan: 13.18 × 10000 = 131800. loanMoney is the
        // typed 50000.
        assertEquals(131800, amounts.getIntExtra("moneyCount", -1));
        assertEquals(50000, amounts.getIntExtra("loanMoney", -1));
        JSONObject loan = backend.applications.loans.get(0);
        // loanType 3 marks this dealer loan; the mortgage test below expects 5.
        assertEquals(3, loan.getIntValue("loanType"));

        ShowDKMoneyActivity shown = Robolectric.buildActivity(ShowDKMoneyActivity.class, amounts).setup().get();
        assertEquals("50000", ((TextView) shown.findViewById(R.id.tv_loan_money)).getText().toString());
        shown.findViewById(R.id.btn_commit).performClick();
        Intent mine = nextStarted(shown);
        MineDKActivity myLoans = Robolectric.buildActivity(MineDKActivity.class, mine).setup().get();
        ListView list = myLoans.findViewById(R.id.swipe_target);
        // My loans fills after its request returns; the single application must show with the 车商贷
        // label.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("车商贷", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_mine_xc)).getText().toString());
    }

    @Test
    public void aMortgageLoanTakesTheCarItsRegistrationAndTheCity() {
        ActivityController<CDDKActivity> controller = Robolectric.buildActivity(CDDKActivity.class).setup();
        CDDKActivity form = controller.get();
        // Empty form: the car is the first field checked.
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择车型", toast());
        pickCar(controller);

        form.findViewById(R.id.rl_time).performClick();
        ChooseRegiserTimeActivity years = Robolectric.buildActivity(ChooseRegiserTimeActivity.class, nextStarted(form)).setup().get();
        ListView yearList = years.findViewById(R.id.listview);
        // Year row 2, then month row 5; the month picker counts months from 1, so row 5 stores
        // month 6.
        shadowOf(yearList).performItemClick(2);
        ChooseRegiserTimeActivity2 months = Robolectric.buildActivity(ChooseRegiserTimeActivity2.class, nextStarted(years)).setup().get();
        shadowOf((ListView) months.findViewById(R.id.listview)).performItemClick(5);
        // Resuming the form makes it read the stored time into tv_time.
        controller.pause().resume();
        // The expected text uses the year the list shows at row 2, so the test does not depend on
        // a fixed year.
        String time = yearList.getAdapter().getItem(2) + "-6";
        assertEquals(time, ((TextView) form.findViewById(R.id.tv_time)).getText().toString());

        form.findViewById(R.id.rl_city).performClick();
        // The city row starts the picker for a result; the test answers that request directly
        // instead of driving ChooseCityActivity.
        Intent city = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("1", "上海市/徐汇区"));
        type(form, R.id.et_name, "周八");
        type(form, R.id.et_phone, "13200132000");
        form.findViewById(R.id.btn_commit).performClick();
        waitUntil(form::isFinishing);
        // Submission finishes the form once its reply arrives and opens the confirmation screen.
        assertEquals(CDDKSecondActivity.class.getName(), nextStarted(form).getComponent().getClassName());

        JSONObject loan = backend.applications.loans.get(0);
        assertEquals(5, loan.getIntValue("loanType"));
        // The application keeps the registration time and the city exactly as shown on the form
        // and as returned by the picker.
        assertEquals(time, loan.getString("registerTime"));
        assertEquals("上海市/徐汇区", loan.getString("loanAddr"));

        // Built without an intent; its details link leads to the user's loan list.
        CDDKSecondActivity done = Robolectric.buildActivity(CDDKSecondActivity.class).setup().get();
        done.findViewById(R.id.tv_check_details).performClick();
        assertEquals(MineDKActivity.class.getName(), nextStarted(done).getComponent().getClassName());
    }
}
