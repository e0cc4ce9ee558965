/*
 * Walks LoginActivity through password login, SMS-code login, third-party WeChat login with a
 * one-time phone binding, and its forgot-password and register links. Tests seed and read users
 * through the Backend's users store and post straight to the API with post(). The outcome is
 * checked in SPUtil preferences: int "key" holds the user id and boolean "isLogin" marks the
 * session. Steps that wait on a server reply are followed by waitForToast or waitUntil before any
 * assertion. nextStarted reads the next activity a screen launched.
 */
package com.veltavo.qpg_app.activity;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.grxx.minesetting.ForgetPwdActivity;
import com.veltavo.qpg_app.activity.loan.LoadDetailActivity;
import com.veltavo.qpg_app.utils.SPUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13600136000";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = backend();
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits until the screen starts another one and gives its intent. */
    private static Intent started(Activity activity) {
        // Polls until a start is queued, then takes it with nextStarted; used where the start
        // follows an asynchronous reply rather than the click itself.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    /**
     * Being logged in means both preferences agree: key holds the given id and isLogin is true.
     */
    private void assertLoggedInAs(int id) {
        assertEquals(id, SPUtil.getInt(app, "key"));
        assertTrue(SPUtil.getBoolean(app, "isLogin"));
    }

    @Test
    public void passwordLogInAndAWrongPasswordRefused() {
        JSONObject user = backend.users.create(PHONE);
        // Gives the new user a password directly through the API, so the form has one to match.
        post("/app/set_pwd.do", "userId", user.getString("id"), "userPassword", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_password)).setText("abc124");
        login.findViewById(R.id.btn_login).performClick();
        // abc124 differs from the set password by one character; the refusal must leave isLogin
        // false and keep the screen open.
        waitForToast("手机号或密码错误");
        assertFalse(SPUtil.getBoolean(app, "isLogin"));
        assertFalse(login.isFinishing());

        ((TextView) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录成功");
        assertLoggedInAs(user.getIntValue("id"));
        // No wait before nextStarted: the success toast above already shows that the reply was
        // handled.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeLogInRefusingAnEmptyPhoneAndAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to code login, which shows the verification row.
        login.findViewById(R.id.ll_none_pwd_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_verification).getVisibility());
        login.findViewById(R.id.login_get_code).performClick();
        // With no phone entered, the code button toasts at once and sends no request.
        assertEquals("请输入用户名", toast());

        ((TextView) login.findViewById(R.id.et_account)).setText(PHONE);
        login.findViewById(R.id.login_get_code).performClick();
        // The Backend records the code it sent. Waiting for it and then for the "s后重发" countdown
        // label confirms that both the request and the resend timer started.
        waitUntil(() -> backend.users.smsCode(PHONE) != null);
        waitUntil(() -> ((TextView) login.findViewById(R.id.login_get_code)).getText().toString().endsWith("s后重发"));
        String code = backend.users.smsCode(PHONE);
        TextView codeField = login.findViewById(R.id.et_enter_verification_code);
        // Enters a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        assertFalse(SPUtil.getBoolean(app, "isLogin"));

        codeField.setText(code);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录成功");
        // No user was created for PHONE beforehand, so the id is looked up after the code login
        // and must match the stored key.
        assertLoggedInAs(backend.users.byPhone(PHONE).getIntValue("id"));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void thirdPartyUserBindsAPhoneOnceThenLogsStraightIn() {
        // Sets the identity the share API reports for WeChat, so tapping the WeChat icon logs in
        // as wx-7001 named 微信用户.
        UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, "wx-7001", "微信用户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_weixin).performClick();
        Intent bindIntent = started(login);
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        // A first-time third-party user is sent to BindPhoneActivity, with the id of the user just
        // created in the key extra.
        int id = bindIntent.getIntExtra("key", 0);

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        ((TextView) bind.findViewById(R.id.et_account)).setText(PHONE);
        bind.findViewById(R.id.login_get_code).performClick();
        waitUntil(() -> backend.users.smsCode(PHONE) != null);
        ((TextView) bind.findViewById(R.id.et_enter_verification_code)).setText(backend.users.smsCode(PHONE));
        bind.findViewById(R.id.btn_login).performClick();
        // Binding finishes the bind screen and starts LoadDetailActivity with type 2 after the
        // reply arrives, hence the wait in started.
        Intent done = started(bind);
        assertEquals("绑定成功", toast());
        assertTrue(bind.isFinishing());
        assertEquals(LoadDetailActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, done.getIntExtra("type", 0));
        JSONObject user = backend.users.byPhone(PHONE);
        // The phone is attached to the user the third-party login created, which keeps its
        // username.
        assertEquals(id, user.getIntValue("id"));
        assertEquals("微信用户", user.getString("username"));

        // Clears the login so the checks below show that leaving the result screen itself logs the
        // user in.
        SPUtil.remove(app, "key");
        SPUtil.putBoolean(app, "isLogin", false);
        LoadDetailActivity result = Robolectric.buildActivity(LoadDetailActivity.class, done).setup().get();
        assertEquals("绑定成功", ((TextView) result.findViewById(R.id.tv)).getText().toString());
        result.findViewById(R.id.activity_back).performClick();
        assertLoggedInAs(id);
        assertEquals(MainActivity.class.getName(), nextStarted(result).getComponent().getClassName());

        // 已绑定手机的第三方用户再次登录：直接进入首页
        SPUtil.remove(app, "key");
        // Logged out again, so the second WeChat login must set key and isLogin on its own.
        SPUtil.putBoolean(app, "isLogin", false);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.iv_weixin).performClick();
        // A third-party user who already has a phone skips binding and goes straight to
        // MainActivity with the same id.
        Intent main = started(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertLoggedInAs(id);
        assertEquals("登录成功", toast());
    }

    @Test
    public void registerAndForgotPasswordLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Intent forget = nextStarted(login);
        assertEquals(ForgetPwdActivity.class.getName(), forget.getComponent().getClassName());
        // The forgot-password link opens ForgetPwdActivity with pwd_type 1.
        assertEquals(1, forget.getIntExtra("pwd_type", 0));

        login.findViewById(R.id.ll_none_pwd_login).performClick();
        // The phone registration link is visible only in code-login mode, so the mode switch comes
        // first.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_phone_reg).getVisibility());
        login.findViewById(R.id.tv_phone_reg).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
