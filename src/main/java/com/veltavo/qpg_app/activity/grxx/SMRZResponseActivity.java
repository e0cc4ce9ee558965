package com.veltavo.qpg_app.activity.grxx;

import android.os.Bundle;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;

/**
 * 实名认证已提交，审核中
 */
public class SMRZResponseActivity extends BaseActivity {

    @Override
    protected void initData() {
        // Only a status page; there is nothing to submit here.
        setTitile("实名认证");
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_smrz_response);
    }
}
