/*
 * Runs the login screen, which offers two modes switched by tabs (phone plus password, or phone
 * plus SMS code) and social login through UMShareAPI with WEIXIN, QQ or SINA. Clicks go through
 * onClick, and login checks the visible fields and then posts one of three requests. Each request
 * carries a task code that httpResponse uses to pick a handler. A successful login stores the user
 * id and an isLogin flag through SPUtil and forwards to MainActivity. The SMS button starts a
 * background countdown thread that reaches the UI only through handler, and the two share count
 * and isRun.
 */
package com.veltavo.qpg_app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.grxx.minesetting.ForgetPwdActivity;
import com.veltavo.qpg_app.api.GetCodeApi;
import com.veltavo.qpg_app.api.LoginApi;
import com.veltavo.qpg_app.entity.UserEntity;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvForget;
    private Button btnLogin;
    private EditText etAccount;
    private EditText etPassword;
    private ImageView ivWeixin, ivSina, ivQQ;
    private static final String TAG = "LoginActivity";
    private TextView tvPhoneReg;
    private TextView et_enter_verification_code;
    private TextView login_get_code;
    private LinearLayout llVerification;
    private LinearLayout accountPwdLogin, nonePwdLogin;
    private TextView tvPwdLogin, tvNonePwdLogin, tvTitle;
    private View viewLine, viewNoneLine;
    /**
     * Keeps the countdown thread looping. The thread clears it after 59 ticks, onDestroy also
     * clears it, and handler sets it back to true when the countdown ends.
     */
    boolean isRun = true;
    /**
     * Seconds elapsed in the current countdown. The worker thread writes it and handler resets it
     * to 0.
     */
    private int count;
    /**
     * Chooses which fields login checks and which request it sends. Only the two mode tabs in
     * onClick change it.
     */
    boolean isPasswordLogin = true;
    /**
     * Platform code sent as "type" in the third-party login: "1" for WEIXIN, "2" for QQ, "3" for
     * SINA. onClick sets it before authorization starts.
     */
    private String type = "1";
    /**
     * authListener fills these from the authorization result's "uid" and "name" just before it
     * calls getThirdLogin.
     */
    private String thirdId, name;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        accountPwdLogin = (LinearLayout) findViewById(R.id.ll_account_pwd_login);
        login_get_code = (TextView) findViewById(R.id.login_get_code);
        et_enter_verification_code = (TextView) findViewById(R.id.et_enter_verification_code);
        nonePwdLogin = (LinearLayout) findViewById(R.id.ll_none_pwd_login);
        tvPwdLogin = (TextView) findViewById(R.id.tv_pwd_login);
        viewLine = findViewById(R.id.pwd_line);
        viewNoneLine = findViewById(R.id.none_line);
        tvNonePwdLogin = (TextView) findViewById(R.id.tv_nonepwd_login);
        llVerification = (LinearLayout) findViewById(R.id.ll_verification);

        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);

        tvPhoneReg = (TextView) findViewById(R.id.tv_phone_reg);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvForget = (TextView) findViewById(R.id.tv_forget);
        ivQQ = (ImageView) findViewById(R.id.iv_qq);
        ivWeixin = (ImageView) findViewById(R.id.iv_weixin);
        ivSina = (ImageView) findViewById(R.id.iv_xlwb);

        tvForget.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvPhoneReg.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);
        ivSina.setOnClickListener(this);
        accountPwdLogin.setOnClickListener(this);
        nonePwdLogin.setOnClickListener(this);
        login_get_code.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        setTitile("登陆");
        //初始化用户名密码
        String userName = SPUtil.getString(this, "username");
        // An empty or missing saved value leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(userName)) {
            etAccount.setText(userName);
        }
        String pwd = SPUtil.getString(this, "password");
        if (!TextUtils.isEmpty(pwd)) {
            etPassword.setText(pwd);
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.umeng_blue));
        }
        setContentView(R.layout.activity_login2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_get_code://获取验证码
                getCheckCode();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget:
                // 忘记的是登录密码
                startActivity(new Intent(this, ForgetPwdActivity.class).putExtra("pwd_type", 1));
                break;
            case R.id.tv_phone_reg:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.iv_weixin:
                // type must be set before getPlatformInfo, because onComplete later calls
                // getThirdLogin, which sends whatever type holds at that moment.
                type = "1";
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.iv_qq:
                type = "2";
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.iv_xlwb:
                type = "3";
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                break;
            case R.id.ll_account_pwd_login:
                // Each tab sets the mode flag and then restyles, so login checks the same fields
                // the screen shows.
                isPasswordLogin = true;
                setAccountPwdLoginStyle();
                break;
            case R.id.ll_none_pwd_login:
                isPasswordLogin = false;
                SetNonePwdLoginStyle();
                break;
            default:
                break;
        }
    }

    /**
     * 账号密码登录状态
     */
    private void setAccountPwdLoginStyle() {
        tvPwdLogin.setTextColor(getResources().getColor(R.color.base_theme_color));
        viewLine.setVisibility(View.VISIBLE);
        viewNoneLine.setVisibility(View.GONE);
        tvNonePwdLogin.setTextColor(getResources().getColor(R.color.text_color_6));
        etPassword.setVisibility(View.VISIBLE);
        llVerification.setVisibility(View.GONE);
        tvPhoneReg.setVisibility(View.GONE);
        tvForget.setVisibility(View.VISIBLE);

    }

    /**
     * 没有密码没录状态
     */
    private void SetNonePwdLoginStyle() {
        tvPwdLogin.setTextColor(getResources().getColor(R.color.text_color_6));
        viewLine.setVisibility(View.GONE);
        viewNoneLine.setVisibility(View.VISIBLE);
        tvNonePwdLogin.setTextColor(getResources().getColor(R.color.base_theme_color));
        etPassword.setVisibility(View.GONE);
        llVerification.setVisibility(View.VISIBLE);
        tvForget.setVisibility(View.GONE);
        tvPhoneReg.setVisibility(View.VISIBLE);

    }

    /**
     * Checks the account first and then the password or code, and shows a toast only for the first
     * missing item. Only when both are present does it hide the keyboard, show loading and send
     * the request. Values are trimmed for the check, so input made only of spaces counts as empty.
     */
    private void login() {
        if (!isPasswordLogin) {
            if (StringUtils.isEmpty(etAccount.getText().toString().trim())) {
                toastMessage("请输入用户名");
            } else if (StringUtils.isEmpty(et_enter_verification_code.getText().toString().trim())) {
                toastMessage("请输入验证码");
            } else {
                hideKeyboard();
                startLoading(this);
                loginHttp();
            }
        } else {
            if (StringUtils.isEmpty(etAccount.getText().toString().trim())) {
                toastMessage("请输入用户名");
            } else if (StringUtils.isEmpty(etPassword.getText().toString().trim())) {
                toastMessage("请输入密码");
            } else {
                hideKeyboard();
                startLoading(this);
                getPwdLogin();
            }
        }
    }

    /**
     * SMS-code login; the reply reaches httpResponse under loginAction.
     */
    private void loginHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", etAccount.getText().toString().trim());
        params.put("sms", et_enter_verification_code.getText().toString().trim());
        httpPostRequest(LoginApi.url, params, LoginApi.loginAction);
    }

    private void getThirdLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("thirdId", thirdId);
        // The username is optional. An empty or null name from the platform leaves the key out
        // instead of sending it empty.
        if (!StringUtils.isEmpty(name)) {
            params.put("username", name);
        }
        httpPostRequest(LoginApi.loginThirdUrl, params, LoginApi.loginThirdAction);
    }


    private void getPwdLogin() {
        Map<String, String> params = new HashMap<>();
        // Unlike the checks in login, these values are sent untrimmed, so any surrounding spaces
        // reach the server.
        params.put("phone", etAccount.getText().toString());
        params.put("password", etPassword.getText().toString());
        httpPostRequest(LoginApi.pwdUrl, params, LoginApi.pwdloginAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so UMShareAPI can finish the platform authorization and call
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener authListener = new UMAuthListener() {


        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String temp = "";
            for (String key : data.keySet()) {
                temp = temp + key + " : " + data.get(key) + "\n";
            }
            if (!StringUtils.isEmpty(data.get("uid"))) {
                thirdId = data.get("uid");
                name = data.get("name");
                getThirdLogin();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            toastMessage("取消：");
        }
    };


    //region  获取验证码

    private void getCheckCode() {
        // A phone number must be entered before a code is requested. The countdown starts before
        // the request is sent, whatever the outcome of the request.
        String userName = etAccount.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            toastMessage("请输入用户名");
        } else {
            codeUnClick();
            Map<String, String> params = new HashMap<>();
            params.put("phone", userName);
            httpPostRequest(GetCodeApi.url, params, 1);
        }
    }

    //验证码倒计时器
    private void codeUnClick() {
        login_get_code.setTextColor(getResources().getColor(R.color.text_color_9));
        login_get_code.setBackground(getResources().getDrawable(R.drawable.login_verification_code_bg_9));
        // Turning off clicks stops a second countdown thread from starting while one runs, since
        // both would share count and isRun.
        login_get_code.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each tick increments count and posts it, and the check after the sleep ends the
                // loop once count reaches 59. Trace: ticks post 1 through 59, which shows 59s down
                // to 1s. After the last sleep the loop exits and posts -1, about 59 seconds after
                // the click.
                while (isRun) {
                    count++;
                    Message message = Message.obtain();
                    message.arg1 = count;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (count >= 59)
                        isRun = false;
                }
                // The -1 marker tells handler to restore the button. When onDestroy clears isRun,
                // the thread also reaches this point after its current sleep.
                Message message = Message.obtain();
                message.arg1 = -1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created during construction on the UI thread, so it handles messages there and the worker
     * thread never touches views itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 != -1) {
                // arg1 is the elapsed count, so on the first tick 60 - 1 = 59 shows "59s后重发".
                int secondsLeft = (60 - msg.arg1);
                login_get_code.setText(secondsLeft + "s" + "后重发");
            } else {
                login_get_code.setText("获取验证码");
                login_get_code.setTextColor(getResources().getColor(R.color.white));
                login_get_code.setBackground(getResources().getDrawable(R.drawable.login_verification_code_bg));
                login_get_code.setClickable(true);
                // Resetting count and isRun here lets the next codeUnClick start a new 59-tick
                // run.
                count = 0;
                isRun = true;
            }
        }
    };

    @Override
    protected void httpResponse(String response, int taskCode) {
        super.httpResponse(response, taskCode);
        // SMS and password logins share one handler because both replies parse into a UserEntity.
        // Task codes not listed here get no handling.
        switch (taskCode) {
            case LoginApi.loginAction:
            case LoginApi.pwdloginAction:
                loginHandler(response);
                break;
            case LoginApi.loginThirdAction:
                loginThirdHandler(response);
                break;
        }
    }

    private void loginHandler(String result) {
        // Stores the returned id under "key" and marks the session as logged in before moving on
        // to MainActivity.
        UserEntity userEntity = JSON.parseObject(result, UserEntity.class);
        SPUtil.putInt(getApplicationContext(), "key", userEntity.id);
        SPUtil.putBoolean(getApplicationContext(), "isLogin", true);
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        forwardIntent(this, MainActivity.class);
    }

    private void loginThirdHandler(String result) {
        UserEntity userEntity = JSON.parseObject(result, UserEntity.class);
        // A non-empty userPhone means the social account already has a phone, so it logs in as
        // usual. Otherwise the user id goes under "key" to BindPhoneActivity so a phone can be
        // bound first.
        if (!StringUtils.isEmpty(userEntity.userPhone)) {
            loginHandler(result);
        } else {
            startActivity(new Intent(this, BindPhoneActivity.class).putExtra("key", userEntity.id));
        }
    }


    //endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开时停下验证码倒计时
        isRun = false;
        // Releases what UMShareAPI holds for this activity.
        UMShareAPI.get(this).release();
    }
}
