/*
 * Sets a password of the kind given by pwd_type. For 1 it posts the typed login password with the
 * stored user id and closes when the server answers code 0. For 2 it posts the phone number to the
 * code-request endpoint and, on code 0, moves to ForgetPwdActivity2 with that phone and the type.
 * initView fixes the mode and the visible form, onClick sends the matching request, and
 * httpOnResponse tells the two replies apart by request code.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.GetCodeApi;
import com.veltavo.qpg_app.api.UserPasswordApi;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPwd;
    private EditText etPhoneNumber;
    private int type;
    private int userId;

    @Override
    protected void initView() {
        super.initView();
        // The type defaults to -1 when the extra is missing. Any value other than 1 or 2 leaves
        // both forms as the layout has them, and the confirm button then does nothing.
        type = getIntent().getIntExtra("pwd_type", -1);
        userId = SPUtil.getInt(this, "key");
        LinearLayout layoutSetLoginPwd = (LinearLayout) findViewById(R.id.layout_set_login_pwd);
        LinearLayout layoutSetPayPwd = (LinearLayout) findViewById(R.id.layout_set_pay_pwd);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        if (this.type == 1) {
            layoutSetLoginPwd.setVisibility(View.VISIBLE);
            layoutSetPayPwd.setVisibility(View.GONE);
        } else if (this.type == 2) {
            layoutSetLoginPwd.setVisibility(View.GONE);
            layoutSetPayPwd.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        setTitile("设置密码");
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_pwd);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (this.type == 1) {
                    postSetLoginPwd();
                } else if (this.type == 2) {
                    postSetPayPwd();
                }
                break;
        }
    }

    /**
     * Kept in a field because the code-request reply arrives later in httpOnResponse, which
     * forwards this number to the next screen.
     */
    private String phone;

    //设置登录密码
    private void postSetLoginPwd() {
        String password = etPwd.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            toastMessage("请输入正确的密码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(userId));
            params.put("userPassword", password);
            httpPostRequest(UserPasswordApi.setPwdUrl, params, UserPasswordApi.SetPwdAction);
        }
    }

    //设置支付密码的请求
    private void postSetPayPwd() {
        // Unlike the password, the phone text is not trimmed. The length check only rejects fewer
        // than 11 characters, so a 10-character entry is refused while a 12-character one is sent.
        phone = etPhoneNumber.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
        } else if (phone.length() < 11) {
            Toast.makeText(this, "手机号输入有误，请重新输入!", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            // Request code 2 is the literal the response handler compares against to recognise
            // this reply.
            httpPostRequest(GetCodeApi.url, params, 2);
        }
    }

    @Override
    public void httpOnResponse(String result, int requestCode) {
        super.httpOnResponse(result, requestCode);
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
        // The cast unboxes the parsed value, so the reply must carry an integer code field. Any
        // non-zero code leaves the screen open, and this method shows no message for it.
        int responseCode = (int) jsonObject.get("code");
        if (requestCode == UserPasswordApi.SetPwdAction) {
            if (responseCode == 0) {
                finish();
            }
        } else if (requestCode == 2) {
            if (responseCode == 0) {
                Intent intent = new Intent(this, ForgetPwdActivity2.class);
                intent.putExtra("phone", phone);
                // The type goes out under the key "type", not under "pwd_type", which was the key
                // used when this screen was opened.
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        }
    }


}
