/*
 * Shows the settings menu and routes each row tap to another screen or to an action done right
 * here. The password rows open PwdActivity with pwd_type 1 or 2 and pass along the password flags
 * this screen received in its own intent. Clearing the cache empties both the disk and memory
 * caches of the shared image loader. Logging out clears the stored login flag and the "key" entry,
 * which MotificationPwdActivity reads as the user id, then opens the login screen.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.LoginActivity;
import com.veltavo.qpg_app.activity.grxx.PersonDetailsActivity;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.utils.SPUtil;

/**
 * Description：我的设置
 */

public class MineSettingActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rlPersonData;
    private RelativeLayout rlLoginPwd;
    private RelativeLayout rlPayPwd;
    private RelativeLayout rlclearCache;
    private RelativeLayout rlAboutUs;
    private RelativeLayout rlFeedBack;
    private LinearLayout loginOut;
    /**
     * Both values come from this screen's intent extras, default to -1 when absent, and are
     * forwarded unchanged to PwdActivity.
     */
    private int userPassword,payPassword;


    @Override
    protected void initView() {
        super.initView();
        setTitile("设置");
        userPassword = getIntent().getIntExtra("userPassword",-1);
        payPassword = getIntent().getIntExtra("payPassword",-1);
        rlPersonData = (RelativeLayout) findViewById(R.id.rl_person_data);
        rlLoginPwd = (RelativeLayout) findViewById(R.id.rl_login_pwd);
        rlPayPwd = (RelativeLayout) findViewById(R.id.rl_pay_pwd);
        rlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
        rlFeedBack = (RelativeLayout) findViewById(R.id.rl_feedback);
        rlclearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        loginOut = (LinearLayout) findViewById(R.id.rl_login_out);
        setListener();
    }

    private void setListener() {
        rlPersonData.setOnClickListener(this);
        rlLoginPwd.setOnClickListener(this);
        rlPayPwd.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlFeedBack.setOnClickListener(this);
        rlclearCache.setOnClickListener(this);
        loginOut.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_setting);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //个人资料
            case R.id.rl_person_data:
                startActivity(new Intent(this, PersonDetailsActivity.class));
                break;
            //登录密码
            case R.id.rl_login_pwd:
                // pwd_type 1 goes with the userPassword flag and pwd_type 2 with the payPassword
                // flag; MotificationPwdActivity uses the same 1/2 values to pick its endpoint.
                startActivity(new Intent(this, PwdActivity.class)
                        .putExtra("pwd_type",1)
                        .putExtra("userPassword",userPassword));
                break;
            //支付密码
            case R.id.rl_pay_pwd:
                startActivity(new Intent(this, PwdActivity.class)
                        .putExtra("pwd_type",2)
                        .putExtra("payPassword",payPassword));
                break;
            //关于我们
            case R.id.rl_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            //意见反馈
            case R.id.rl_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            //清除缓存
            case R.id.rl_clear_cache:
                // getInstance is called through the static MyApplication.imageLoader reference, so
                // the disk and memory clears hit the same global ImageLoader singleton.
                MyApplication.imageLoader.getInstance().clearDiscCache();
                MyApplication.imageLoader.getInstance().clearMemoryCache();
                Toast.makeText(this,"清除成功!",Toast.LENGTH_SHORT).show();
                break;
            //安全退出
            case R.id.rl_login_out:
                // isLogin is set to false and "key" is removed before the login screen opens.
                // finish() takes this screen off the back stack, so Back does not return to it.
                SPUtil.putBoolean(this,"isLogin" , false);
                SPUtil.remove(this,"key");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}
