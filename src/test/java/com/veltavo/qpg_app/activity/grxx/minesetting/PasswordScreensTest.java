/*
 * Exercises the password hub, set, change and forgotten-password screens for both password kinds,
 * chosen by the pwd_type extra: 1 changes loginPwd and 2 changes payPwd on the user record. setUp
 * logs in the fixed PHONE user, and each test reads the returned user object after a screen
 * finishes to see what the backend changed. Multi-step flows are chained by taking the intent one
 * screen started through nextStarted and building the next activity from it. SMS codes are read
 * back from backend.users.smsCode, so the tests type whatever code the backend issued.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
public class PasswordScreensTest {

    private static final String PHONE = "13800138000";
    private Backend backend;
    /**
     * The logged-in user record. Assertions read loginPwd and payPwd from it once a flow
     * completes.
     */
    private JSONObject user;

    @Before
    public void setUp() {
        backend = backend();
        user = login(RuntimeEnvironment.getApplication(), PHONE);
    }

    /**
     * Sets the text of the EditText with the given id in the given activity.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void hubShowsSetOrChangeAndOpensEachWithItsType() {
        // With pwd_type 1 and userPassword 0 the hub shows the set row and hides the change row.
        // With pwd_type 2 and payPassword 1 it shows the change row instead.
        PwdActivity unset = Robolectric.buildActivity(PwdActivity.class, new Intent()
                .putExtra("pwd_type", 1).putExtra("userPassword", 0)).setup().get();
        assertEquals(View.VISIBLE, unset.findViewById(R.id.rl_set_pwd).getVisibility());
        assertEquals(View.GONE, unset.findViewById(R.id.rl_modification_pwd).getVisibility());

        PwdActivity set = Robolectric.buildActivity(PwdActivity.class, new Intent()
                .putExtra("pwd_type", 2).putExtra("payPassword", 1)).setup().get();
        assertEquals(View.VISIBLE, set.findViewById(R.id.rl_modification_pwd).getVisibility());
        // The forget row passes the hub's own pwd_type, here 2, on to ForgetPwdActivity.
        set.findViewById(R.id.rl_forget_pwd).performClick();
        Intent next = nextStarted(set);
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("pwd_type", 0));
    }

    @Test
    public void setLoginPassword() {
        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class,
                new Intent().putExtra("pwd_type", 1)).setup().get();
        // An empty password is refused locally with an immediate toast. A typed "abc123" is then
        // sent, and the screen finishing marks success.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入正确的密码", toast());

        type(activity, R.id.et_pwd, "abc123");
        activity.findViewById(R.id.btn_confirm).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("abc123", user.getString("loginPwd"));
    }

    @Test
    public void setPayPasswordThroughSmsCode() {
        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class,
                new Intent().putExtra("pwd_type", 2)).setup().get();
        // For a pay password the first screen asks for a phone number, finishes, and hands off to
        // ForgetPwdActivity2, where the code and the new password are entered.
        type(activity, R.id.et_phonenumber, PHONE);
        activity.findViewById(R.id.btn_confirm).performClick();
        waitUntil(activity::isFinishing);
        Intent next = nextStarted(activity);
        assertEquals(ForgetPwdActivity2.class.getName(), next.getComponent().getClassName());

        ForgetPwdActivity2 second = Robolectric.buildActivity(ForgetPwdActivity2.class, next).setup().get();
        // Picks a code sure to differ from the issued one: "111111" if the backend happened to
        // issue "000000", otherwise "000000". This makes the wrong-code path run every time.
        type(second, R.id.et_enter_verification_code, "000000".equals(backend.users.smsCode(PHONE)) ? "111111" : "000000");
        type(second, R.id.et_new_pwd, "123456");
        second.findViewById(R.id.btn_complete).performClick();
        waitForToast("验证码错误");
        // A wrong code leaves the screen open for another try. Typing the issued code into the
        // same screen then finishes it and sets payPwd.
        assertFalse(second.isFinishing());

        type(second, R.id.et_enter_verification_code, backend.users.smsCode(PHONE));
        second.findViewById(R.id.btn_complete).performClick();
        waitUntil(second::isFinishing);
        assertEquals("123456", user.getString("payPwd"));
    }

    @Test
    public void aCodeTheServerRefusesKeepsThePhoneStep() {
        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class,
                new Intent().putExtra("pwd_type", 2)).setup().get();
        // A number starting with 2 is refused by the server rather than locally, so the toast is
        // awaited. The screen stays open and starts no next screen.
        type(activity, R.id.et_phonenumber, "23800138000");
        activity.findViewById(R.id.btn_confirm).performClick();
        waitForToast("手机号有误");
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        // The old password is written straight onto the user record before the screen reads
        // anything.
        user.put("loginPwd", "old111");
        MotificationPwdActivity activity = Robolectric.buildActivity(MotificationPwdActivity.class,
                new Intent().putExtra("pwd_type", 1)).setup().get();
        type(activity, R.id.et_old_pwd, "wrong1");
        type(activity, R.id.et_new_pwd, "new222");
        activity.findViewById(R.id.btn_confirm).performClick();
        waitForToast("原密码错误");
        assertFalse(activity.isFinishing());

        // Only the old-password field is retyped. The "new222" typed earlier is still in place,
        // and the success toast is read after the screen finishes.
        type(activity, R.id.et_old_pwd, "old111");
        activity.findViewById(R.id.btn_confirm).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("new222", user.getString("loginPwd"));
    }

    @Test
    public void forgottenPasswordIsResetAndAResentCodeKeepsTheScreen() {
        ForgetPwdActivity first = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent().putExtra("pwd_type", 1)).setup().get();
        // A seven-digit number is rejected locally with an immediate toast, before any request is
        // made.
        type(first, R.id.et_phonenumber, "1380013");
        first.findViewById(R.id.btn_step).performClick();
        assertEquals("手机号输入有误，请重新输入!", toast());

        type(first, R.id.et_phonenumber, PHONE);
        first.findViewById(R.id.btn_step).performClick();
        Intent next = nextStarted(first);
        // The next screen's intent carries type 1. The code is sent asynchronously, so the test
        // waits until the backend holds one for PHONE.
        assertEquals(1, next.getIntExtra("type", 0));
        waitUntil(() -> backend.users.smsCode(PHONE) != null);

        ForgetPwdActivity2 second = Robolectric.buildActivity(ForgetPwdActivity2.class, next).setup().get();
        String firstCode = backend.users.smsCode(PHONE);
        // The resend view is made clickable before the click. The test then waits for the
        // backend's code for PHONE to change, and the screen must stay open meanwhile.
        second.findViewById(R.id.login_get_code).setClickable(true);
        second.findViewById(R.id.login_get_code).performClick();
        waitUntil(() -> !firstCode.equals(backend.users.smsCode(PHONE)));
        assertFalse(second.isFinishing());

        type(second, R.id.et_enter_verification_code, backend.users.smsCode(PHONE));
        type(second, R.id.et_new_pwd, "reset9");
        second.findViewById(R.id.btn_complete).performClick();
        waitUntil(second::isFinishing);
        assertEquals("reset9", user.getString("loginPwd"));
        // After a successful reset the backend no longer holds a code for PHONE, so the used code
        // is gone.
        assertNull(backend.users.smsCode(PHONE));
    }
}
