/*
 * Shows the phone quick-registration screen: it sets the register layout and its title, and has no
 * data to load.
 */
package com.veltavo.qpg_app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veltavo.qpg_app.R;

public class RegisterActivity extends BaseActivity {

    private TextView activity_title;

    @Override
    protected void initView() {
         // Depends on the layout set in onCreateCustom containing activity_title.
         activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText("手机快捷注册");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
    }
}
