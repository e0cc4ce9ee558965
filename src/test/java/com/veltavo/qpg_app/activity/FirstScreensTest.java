/*
 * Drives single screens that need no server: the nickname editor in its default and price modes,
 * the registration-month picker and the registration screen's title. Each test builds the activity
 * with Robolectric, sometimes with intent extras that choose its mode. It then clicks views and
 * checks toasts, the result handed back and the stored preferences through Robolectric shadows.
 */
package com.veltavo.qpg_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.cddk.ChooseRegiserTimeActivity2;
import com.veltavo.qpg_app.activity.grxx.UpdateNickNameActivity;
import com.veltavo.qpg_app.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {

    @Test
    public void nicknameIsHandedBackAndEmptyIsRefused() {
        UpdateNickNameActivity activity = Robolectric.buildActivity(UpdateNickNameActivity.class,
                new Intent().putExtra("name", "老王")).setup().get();
        EditText et = activity.findViewById(R.id.et_nickname);
        assertEquals("老王", et.getText().toString());
        assertEquals("修改昵称", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());

        // Clearing the prefilled name first makes the confirm click hit the empty-input check,
        // which must toast and leave the screen open.
        activity.findViewById(R.id.iv_clean).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入昵称!", ShadowToast.getTextOfLatestToast());
        assertEquals(false, activity.isFinishing());

        et.setText("小李");
        activity.findViewById(R.id.btn_confirm).performClick();
        // A non-empty name goes back to the caller with RESULT_OK, carried in the "name" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小李", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void priceModeTakesDigits() {
        // Extra type 2 switches the same editor to price mode, with its own title, a hidden
        // tv_set_state and its own empty-input message.
        UpdateNickNameActivity activity = Robolectric.buildActivity(UpdateNickNameActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        assertEquals("修改价格", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_set_state).getVisibility());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入价格!", ShadowToast.getTextOfLatestToast());
        // An empty price sets no result intent at all, so the caller gets nothing back.
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void monthPickStoresYearAndMonth() {
        // The "year" extra is joined to the clicked month when the screen stores the pick.
        ChooseRegiserTimeActivity2 activity = Robolectric.buildActivity(ChooseRegiserTimeActivity2.class,
                new Intent().putExtra("year", "2015")).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(12, list.getAdapter().getCount());
        // Position 2 is the third row and the stored value is 2015-3, so months are stored
        // counting from 1.
        shadowOf(list).performItemClick(2);
        assertEquals("2015-3", SPUtil.getString(activity, "time"));
        // Storing the month also finishes the picker.
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void registerShowsItsTitle() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("手机快捷注册", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
    }
}
