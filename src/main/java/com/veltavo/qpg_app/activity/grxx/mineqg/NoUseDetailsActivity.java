/*
 * Order-detail screen whose "use" row shows a PayDialog2 prepared for the productId passed in the
 * intent.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.widget.pay.PayDialog2;

public class NoUseDetailsActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlUse;
    private View tvConfirm;
    private PayDialog2 payDialog;

    @Override
    protected void initView() {
        super.initView();
        setTitile("订单详情", true);
        rlUse = (RelativeLayout) findViewById(R.id.rl_use);
        rlUse.setOnClickListener(this);

        // The dialog is made once and reused on each click; it acts on this purchase's product id.
        payDialog = new PayDialog2(this);
        payDialog.setProductId(getIntent().getIntExtra("productId", -1));
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_no_use_details);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the same dialog instance each time, so any state it holds between showings
            // carries over.
            case R.id.rl_use:  //确认验证
                payDialog.show();
                break;
        }
    }

}
