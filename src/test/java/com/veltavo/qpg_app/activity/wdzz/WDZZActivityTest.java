/*
 * Checks that WDZZActivity fills its choice labels from the loan answers cached under
 * "UserLoanEntity" plus the logged-in user's id, and that only the answers changed on screen reach
 * the user's info when the screen is left. The test seeds the cache, opens the activity and reads
 * the labels. It then toggles tags in two TagFlowLayouts, presses back and reads the user record
 * that login returned.
 */
package com.veltavo.qpg_app.activity.wdzz;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.entity.UserLoanEntity;
import com.veltavo.qpg_app.utils.CacheObjUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WDZZActivityTest {

    /**
     * Reads the text of the TextView with this id, so each assertion compares the label's string.
     */
    private static String label(WDZZActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cachedAnswersShowAndChangedOnesAreSaved() throws Exception {
        backend();
        // Read-storage permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13600136000");
        UserLoanEntity cached = new UserLoanEntity();
        cached.setProfession("企业主");
        // The cached credit value 2 is expected to show as "少量逾期" below, and the cached house
        // value 3 as "自有贷款".
        cached.setCreadit(2);
        cached.setHouse(3);
        cached.setIncome(4);
        cached.setSocial(true);
        CacheObjUtils.saveObj(RuntimeEnvironment.getApplication(), "UserLoanEntity" + user.getIntValue("id"), cached);

        WDZZActivity activity = Robolectric.buildActivity(WDZZActivity.class).setup().get();
        assertEquals("企业主", label(activity, R.id.tv_wdzz_choose_zy));
        assertEquals("少量逾期", label(activity, R.id.tv_wdzz_choose_xyjl));
        assertEquals("自有贷款", label(activity, R.id.tv_wdzz_choose_zfzt));
        assertEquals("5000-8000", label(activity, R.id.tv_wdzz_choose_ysr));
        assertEquals("有社保", label(activity, R.id.tv_wdzz_choose_sb));
        // Fund was never set on the cached entity, so the label falls to its no-fund text.
        assertEquals("无公积金", label(activity, R.id.tv_wdzz_choose_gjj));

        TagFlowLayout credit = activity.findViewById(R.id.tfl_wdzz_xyjl);
        credit.getChildAt(2).performClick();
        // A second click on the same tag clears the choice, and the label returns to the "请选择"
        // prompt.
        credit.getChildAt(2).performClick();
        assertEquals("请选择", label(activity, R.id.tv_wdzz_choose_xyjl));
        credit.getChildAt(0).performClick();
        // Picking position 0 is saved below as creadit 1.
        assertEquals("信用良好", label(activity, R.id.tv_wdzz_choose_xyjl));
        ((TagFlowLayout) activity.findViewById(R.id.tfl_wdzz_gjj)).getChildAt(0).performClick();

        activity.onBackPressed();
        // Going back starts the save; the assertions on info wait until the activity is finishing.
        waitUntil(activity::isFinishing);
        JSONObject info = user.getJSONObject("info");
        assertEquals(1, info.getIntValue("creadit"));
        assertEquals(true, info.getBooleanValue("fund"));
        // Income kept its cached value and was never touched on screen, so the saved info must not
        // carry it.
        assertFalse(info.containsKey("income"));
    }
}
