/*
 * Binds a phone number to the user key passed in the intent: the user first requests an SMS code,
 * then submits the phone number and the code. getCheckCode checks the number and starts a
 * 60-second countdown on a worker thread, which posts ticks to a main-thread handler that disables
 * the code button and later restores it, coordinating through count and isRun. loginHttp posts
 * userId, phone and sms. The bind response goes to loginHandler, which stores the returned id and
 * the login flag and moves on to LoadDetailActivity.
 */
package com.veltavo.qpg_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.loan.LoadDetailActivity;
import com.veltavo.qpg_app.api.BindPhoneApi;
import com.veltavo.qpg_app.api.GetCodeApi;
import com.veltavo.qpg_app.entity.UserEntity;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_account;
    private LinearLayout mLl_verification;
    private EditText mEt_enter_verification_code;
    private TextView mLogin_get_code;
    private EditText mEt_click_verification_code2;
    private Button mBtn_login;
    /**
     * User key from the intent extra "key", or 0 when it is absent; it is sent as userId and
     * passed on to LoadDetailActivity.
     */
    private int key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener uses views found in initView, so it must run after super.onCreate has set
        // them.
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        mEt_account = (EditText) findViewById(R.id.et_account);
        mLl_verification = (LinearLayout) findViewById(R.id.ll_verification);
        mEt_enter_verification_code = (EditText) findViewById(R.id.et_enter_verification_code);
        mLogin_get_code = (TextView) findViewById(R.id.login_get_code);
        mEt_click_verification_code2 = (EditText) findViewById(R.id.et_click_verification_code2);
        mBtn_login = (Button) findViewById(R.id.btn_login);
    }

    private void initListener() {
        mBtn_login.setOnClickListener(this);
        mLogin_get_code.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        setTitile("绑定手机");
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
        key = getIntent().getIntExtra("key", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_get_code:
                getCheckCode();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * 登陆
     */
    private void login() {
        if (StringUtils.isEmpty(mEt_account.getText().toString().trim())) {
            toastMessage("请输入手机号");
        } else if (mEt_account.getText().toString().trim().length() < 11) {
            toastMessage("手机号输入有误，请重新输入");
        } else if (StringUtils.isEmpty(mEt_enter_verification_code.getText().toString().trim())) {
            toastMessage("请输入验证码");
        } else {
            hideKeyboard();
            loginHttp();
        }
    }

    private void loginHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", key + "");
        params.put("phone", mEt_account.getText().toString().trim());
        params.put("sms", mEt_enter_verification_code.getText().toString().trim());
        // The response comes back through httpResponse under BindPhoneAction.
        httpPostRequest(BindPhoneApi.url, params, BindPhoneApi.BindPhoneAction);
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        String phone = mEt_account.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            toastMessage("请输入手机号");
        } else if (phone.length() < 11) {
            toastMessage("手机号输入有误，请重新输入");
        } else {
            // The button is disabled before the request is sent, so further taps cannot start a
            // second countdown thread.
            codeUnClick();
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            // Uses request id 2; the switch in httpResponse here has a case only for
            // BindPhoneAction.
            httpPostRequest(GetCodeApi.url, params, 2);
        }
    }

    @Override
    protected void httpResponse(String resultData, int id) {
        super.httpResponse(resultData, id);
        switch (id) {
            case BindPhoneApi.BindPhoneAction:
                loginHandler(resultData);
                break;
        }
    }

    private void loginHandler(String resultData) {
        // Writes the same "key" and "isLogin" preferences that MainActivity.onCreate reads to
        // register the JPush alias.
        UserEntity userEntity = JSON.parseObject(resultData, UserEntity.class);
        SPUtil.putInt(getApplicationContext(), "key", userEntity.id);
        SPUtil.putBoolean(getApplicationContext(), "isLogin", true);
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoadDetailActivity.class);
        intent.putExtra("type", 2);
        // Forwards the key that came in the intent, not the id just parsed from the response.
        intent.putExtra("key", key);
        startActivity(intent);
        finish();
    }

    /**
     * 禁用获取验证码按钮并开始倒计时
     */
    private void codeUnClick() {
        mLogin_get_code.setTextColor(getResources().getColor(R.color.text_color_9));
        mLogin_get_code.setBackground(getResources().getDrawable(R.drawable.login_verification_code_bg_9));
        mLogin_get_code.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    // count rises before each message. The first tick sends 1 and shows "59s", the
                    // last sends 59 and shows "1s", and after one more second the loop ends.
                    count++;
                    Message msg = Message.obtain();
                    msg.arg1 = count;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (count >= 59) {
                        isRun = false;
                    }

                }
                //时间归零 活动状态转换
                Message msg = Message.obtain();
                // -1 tells the handler to restore the button and to reset count and isRun for the
                // next request.
                msg.arg1 = -1;
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Seconds elapsed in the current countdown; the worker thread increments it and the handler
     * sets it back to zero.
     */
    private int count;

    /**
     * Shared with the worker thread without volatile or locking. The handler resets it to true
     * when the countdown ends; onDestroy sets it false to stop the countdown.
     */
    boolean isRun = true;

    /**
     * Created on the main thread as a field initializer, so its messages run there and can safely
     * update the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 != -1) {
                //按钮文本
                int secondsLeft = (60 - msg.arg1);
                mLogin_get_code.setText(secondsLeft + "s后重发");
            } else {
                //恢复初始的默认状态
                //按钮文本
                mLogin_get_code.setText("获取验证码");
                mLogin_get_code.setTextColor(getResources().getColor(R.color.white));
                mLogin_get_code.setBackground(getResources().getDrawable(R.drawable.login_verification_code_bg));
                mLogin_get_code.setClickable(true);
                //时间和状态
                count = 0;
                isRun = true;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开时停下验证码倒计时
        isRun = false;
    }
}
