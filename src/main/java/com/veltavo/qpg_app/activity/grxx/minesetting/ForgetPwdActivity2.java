/*
 * Runs the second step of a password reset: it takes a verification code and a new password and
 * posts them to either the user-password or the pay-password endpoint, depending on the "type"
 * extra. A background thread counts up once per second and sends each count to a main-thread
 * Handler. The Handler turns the count into a countdown on the resend button and restores the
 * button when it receives the -1 sentinel. The thread and the Handler share count and isRun; the
 * Handler resets both so that codeUnClick can start another countdown later. A successful reset
 * reply closes the screen.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.GetCodeApi;
import com.veltavo.qpg_app.api.PayPasswordApi;
import com.veltavo.qpg_app.api.UserPasswordApi;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity2 extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLl_verification;
    private EditText mEt_enter_verification_code;
    private TextView mLogin_get_code;
    private EditText mEt_click_verification_code2;
    private EditText mEt_new_pwd;
    private Button mBtn_complete;
    private int type;
    private String phone;



    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        // -1 when the extra is missing; then neither branch in postResetPwd sends a request.
        type = getIntent().getIntExtra("type",-1);
        phone = getIntent().getStringExtra("phone");

        mLl_verification = (LinearLayout) findViewById(R.id.ll_verification);
        mEt_enter_verification_code = (EditText) findViewById(R.id.et_enter_verification_code);
        mLogin_get_code = (TextView) findViewById(R.id.login_get_code);
        mEt_click_verification_code2 = (EditText) findViewById(R.id.et_click_verification_code2);
        mEt_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        mBtn_complete = (Button) findViewById(R.id.btn_complete);
        mBtn_complete.setOnClickListener(this);
        mLogin_get_code.setOnClickListener(this);
        // The countdown starts at once because the previous screen has just requested a code.
        codeUnClick();
    }

    @Override
    protected void initData() {
        setTitile("设置密码");
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_pwd2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_get_code:
                getCode();
                break;
            case R.id.btn_complete:
                postResetPwd();
                break;
        }
    }

    private void getCode() {
        if(StringUtils.isEmpty(phone)){
            toastMessage("手机号不能为空");
        }else {
            // The button is locked before the request goes out. The resend uses action 3, which
            // httpOnResponse treats as never closing the screen.
            codeUnClick();
            Map<String,String> params = new HashMap<>();
            params.put("phone",phone);
            httpPostRequest(GetCodeApi.url,params,3);
        }
    }

    private void postResetPwd(){
        String code = mEt_enter_verification_code.getText().toString();
        String pwd = mEt_new_pwd.getText().toString();
        if(StringUtils.isEmpty(code)){
            Toast.makeText(this,"请输入验证码!",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isEmpty(pwd)){
            Toast.makeText(this,"请输入密码!",Toast.LENGTH_SHORT).show();
        }else {
            Map<String,String> params = new HashMap<>();
            params.put("phone",phone);
            params.put("sms",code);
            params.put("newPassword",pwd);
            // The action number equals the type: 1 posts to the user-password endpoint and 2 to
            // the pay-password endpoint. All three params (phone, sms, newPassword) are sent to
            // either one.
            if(type == 1){
                httpPostRequest(UserPasswordApi.forgetPwdUrl,params,1);
            }else if(type == 2){
                httpPostRequest(PayPasswordApi.forgetPwdUrl,params,2);
            }
        }
    }

    @Override
    public void httpOnResponse(String json, int action) {
        super.httpOnResponse(json, action);
        // Assumes the response has an integer "code" field; the screen closes only when a reset
        // (action 1 or 2) answers 0, not on the reply to a resent code (action 3).
        int code = (Integer) JSONObject.parseObject(json).get("code");
        if(code == 0 && action != 3){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭时停止倒计时
        isRun = false;
        // Dropping the queued messages stops pending countdown updates from reaching the button
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    //60s不可点击
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void codeUnClick() {
        mLogin_get_code.setTextColor(getResources().getColor(R.color.text_color_9));
        mLogin_get_code.setBackground(getResources().getDrawable(R.drawable.login_verification_code_bg_9));
        mLogin_get_code.setClickable(false);
        // The worker thread sends one message per loop pass and then sleeps for one second, so the
        // label changes about once a second.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    // count is incremented before it is sent, so the first message carries 1 and
                    // the handler shows 59.
                    count++;
                    Message msg = Message.obtain();
                    msg.arg1 = count;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // The loop stops after the message carrying 59, which shows 1s; after one more
                    // sleep the thread sends the -1 sentinel.
                    if (count >= 59) {
                        isRun = false;
                    }
                }
                // -1 is never a count value, so the Handler reads it as the signal to restore the
                // button.
                Message msg = Message.obtain();
                msg.arg1 = -1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * count and isRun are shared by the worker thread and the Handler, and the Handler resets both
     * when a countdown ends.
     */
    private int count = 0;//计数
    boolean isRun = true;

    /**
     * This Handler is created while the activity is constructed, on the main thread, so
     * handleMessage runs there and can update views.
     */
    Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 != -1) {
                // The label shows the seconds left: an arg1 of 1 shows 59s, and an arg1 of 59
                // shows 1s.
                int secondsLeft = 60 - msg.arg1;
                mLogin_get_code.setText(secondsLeft + "s后重发");
            } else {
                mLogin_get_code.setText("获取验证码");
                mLogin_get_code.setTextColor(getResources().getColor(R.color.white));
                mLogin_get_code.setBackground( getResources().getDrawable(R.drawable.login_verification_code_bg));
                mLogin_get_code.setClickable(true);
                // Resetting count and isRun here lets the next codeUnClick run a full 59-step
                // countdown again.
                count = 0;
                isRun = true;
            }
        }
    };
}
