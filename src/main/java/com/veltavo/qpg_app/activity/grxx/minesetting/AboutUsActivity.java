/*
 * Shows the about screen: the app version, a manual update check and a service phone call. The
 * version text is read from the package manager, and a fixed fallback is used if that lookup
 * fails. Tapping the update row disables that row until setBtnUpdateClickable turns it back on.
 * The update, permission and calling helpers are inherited from BaseActivity. The service-call
 * path takes one of two routes depending on whether the CALL_PHONE permission is already held.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.utils.ConfigUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIv_logo;

    private TextView mTv_apk_code;

    private LinearLayout mLl_upte_apk;
    private TextView mTv_update_apk_code;

    private LinearLayout mLl_soft_introduce;

    private LinearLayout mLl_user_agreement;

    private LinearLayout mLl_service_tel;
    private TextView mTv_service_tel;
    private LinearLayout mLl_to_evaluate;


    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        // Each findViewById here needs the activity_about_us layout from onCreateCustom to be set
        // already; otherwise the lookups return null and initListener throws on its first
        // setOnClickListener.
        mIv_logo = (ImageView) findViewById(R.id.iv_logo);
        mTv_apk_code = (TextView) findViewById(R.id.tv_apk_code);

        mLl_upte_apk = (LinearLayout) findViewById(R.id.ll_upte_apk);

        mTv_update_apk_code = (TextView) findViewById(R.id.tv_update_apk_code);

        mLl_soft_introduce = (LinearLayout) findViewById(R.id.ll_soft_introduce);

        mLl_user_agreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        mLl_service_tel = (LinearLayout) findViewById(R.id.ll_service_tel);
        mTv_service_tel = (TextView) findViewById(R.id.tv_service_tel);

        mLl_to_evaluate = (LinearLayout) findViewById(R.id.ll_to_evaluate);
        initListener();
    }
    private void initListener() {
        mLl_upte_apk.setOnClickListener(this);

        mLl_service_tel.setOnClickListener(this);
        mLl_soft_introduce.setOnClickListener(this);
        mLl_to_evaluate.setOnClickListener(this);
        mLl_user_agreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("关于我们");
        // Both labels use getAppVersionName, so they always show the same version string.
        mTv_apk_code.setText("示例商城 v"+getAppVersionName());
        mTv_update_apk_code.setText("v"+getAppVersionName());
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_upte_apk:
                // While the shared ConfigUtil.IS_DOWNLOAD flag is true, the click only shows a
                // toast, and the row stays clickable.
                if(ConfigUtil.IS_DOWNLOAD){
                    Toast.makeText(getApplicationContext(), "最新安装包正在下载...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row is disabled before the check starts so repeated taps cannot start a
                // second check; setBtnUpdateClickable is the only method in this class that
                // re-enables it.
                mLl_upte_apk.setClickable(false);
                isHandUpdateApk = true;
                isUpdateApk();
                break;
            case R.id.ll_service_tel:
                // With the permission already held, the inherited callPhone runs; otherwise the
                // number shown in the service-tel label is passed to callPhoneConsult.
                if(isGetPermission(Manifest.permission.CALL_PHONE)){
                    callPhone();
                }else {
                    callPhoneConsult(mTv_service_tel.getText().toString());
                }
                break;

        }
    }

    @Override
    public void handleCallPhone() {
        // This override dials a fixed number, not the text shown in mTv_service_tel.
        callPhoneConsult("13800001111");
    }

    /**
     * 获取当前应用的版本名
     */
    private String getAppVersionName() {
        // This default is what the method returns if getPackageInfo or anything else in the try
        // block throws, because the catch is empty.
        String versionName = "1.0";
        try {
            // ---get the package info---
            String pkName = getPackageName();
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    public void setBtnUpdateClickable() {
        mLl_upte_apk.setClickable(true);
    }
}
