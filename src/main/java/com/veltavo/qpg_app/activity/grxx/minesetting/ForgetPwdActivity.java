/*
 * Collects a phone number, asks the server for a verification code, and then hands off to
 * ForgetPwdActivity2. The incoming pwd_type is carried forward as "type" so the next screen can
 * choose which password to reset. This screen closes as soon as it moves on.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.GetCodeApi;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private int type;
    private EditText etPhoneNumber;
    private Button btnStep;
    private String phone;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        // The default is 0 when the extra is missing; ForgetPwdActivity2 sends a reset only for
        // type 1 or 2.
        type = getIntent().getIntExtra("pwd_type",0);
        etPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
        btnStep = (Button) findViewById(R.id.btn_step);
        btnStep.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("设置密码");
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    public void onClick(View view) {
        if(StringUtils.isEmpty(etPhoneNumber.getText().toString())){
            Toast.makeText(this,"请输入手机号!",Toast.LENGTH_SHORT).show();
        }else if(etPhoneNumber.getText().length() < 11){
            Toast.makeText(this,"手机号输入有误，请重新输入!",Toast.LENGTH_SHORT).show();
        }else{
            // The order matters: getNetCode stores phone, and startNextActivity reads it. The code
            // request (action 1) is sent, and the screen moves on and finishes without waiting for
            // the reply.
            getNetCode();
            startNextActivity();
        }
    }


    private void getNetCode() {
        phone = etPhoneNumber.getText().toString();
        Map<String,String> params = new HashMap<>();
        params.put("phone",phone);
        httpPostRequest(GetCodeApi.url,params,1);
    }

    //跳转界面
    private void startNextActivity(){
        Intent intent = new Intent(this,ForgetPwdActivity2.class);
        intent.putExtra("phone",phone);
        intent.putExtra("type",type);
        startActivity(intent);
        finish();
    }
}
