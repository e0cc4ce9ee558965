/*
 * Shows a completion screen titled 完成 whose details link opens MineDKActivity; the views looked up
 * in initView come from the layout set in onCreateCustom.
 */
package com.veltavo.qpg_app.activity.cddk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;

public class CDDKSecondActivity extends BaseActivity {


    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cddk_second);
    }

    @Override
    protected void initView() {
        TextView activity_title= (TextView) findViewById(R.id.activity_title);
        activity_title.setText("完成");
        TextView tv_check_details= (TextView) findViewById(R.id.tv_check_details);
        tv_check_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MineDKActivity without finishing this screen, so pressing back from it
                // returns here.
                startActivity(new Intent(CDDKSecondActivity.this, MineDKActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        setFinishTitleImg();
    }
}
