/*
 * Shows the password menu for the login password when pwd_type is 1, or for the pay password for
 * any other value, including the default 0 when the extra is missing. Each row tap opens the
 * matching set, change or forget screen and passes the same type on as pwd_type. The userPassword
 * and payPassword extras only decide whether the set row or the change row is visible, and the
 * forget row keeps whatever visibility the layout gives it.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;

public class PwdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlSetPwd;
    private RelativeLayout rlModificationPwd;
    private RelativeLayout rlForgetPwd;
    private int type;

    @Override
    protected void initView() {
        super.initView();
        int userPassword = getIntent().getIntExtra("userPassword", -1);
        int payPassword = getIntent().getIntExtra("payPassword", -1);
        type = getIntent().getIntExtra("pwd_type", 0);
        if (type == 1) {//登录密码
            setTitile("登录密码");
        } else {//支付密码
            setTitile("支付密码");
        }
        rlModificationPwd = (RelativeLayout) findViewById(R.id.rl_modification_pwd);
        rlForgetPwd = (RelativeLayout) findViewById(R.id.rl_forget_pwd);
        rlSetPwd = (RelativeLayout) findViewById(R.id.rl_set_pwd);
        setListener();
        // The set row shows only when neither extra is 1, whatever the type. For example,
        // userPassword 1 with payPassword -1 (extra absent) shows the change row on the
        // pay-password screen too.
        if (userPassword != 1&&payPassword!=1) {//1==已设置
            rlSetPwd.setVisibility(View.VISIBLE);
            rlModificationPwd.setVisibility(View.GONE);
        } else {
            rlSetPwd.setVisibility(View.GONE);
            rlModificationPwd.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        rlModificationPwd.setOnClickListener(this);
        rlForgetPwd.setOnClickListener(this);
        rlSetPwd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_pwd);
    }


    //设置/修改/忘记密码
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_pwd:
                startActivity(new Intent(this, SetPwdActivity.class).putExtra("pwd_type", type));
                break;
            case R.id.rl_modification_pwd:
                startActivity(new Intent(this, MotificationPwdActivity.class).putExtra("pwd_type", type));
                break;
            case R.id.rl_forget_pwd:
                startActivity(new Intent(this, ForgetPwdActivity.class).putExtra("pwd_type", type));
                break;
        }
    }
}
