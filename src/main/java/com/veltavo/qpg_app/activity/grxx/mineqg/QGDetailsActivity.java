/*
 * Shows one purchase's details from intent extras: image, two names, time, price and state. A
 * state-based status label decides whether the action button stays visible. Tapping the button
 * hands the stored productId to a PayDialog2 and shows it. The dialog is created in initView, and
 * onClick relies on it and on productId both being set there.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.pay.PayDialog2;

public class QGDetailsActivity extends BaseActivity implements View.OnClickListener {

    private PayDialog2 payDialog;
    /**
     * -1 when the launching intent had no productId. It is passed to the dialog unchanged.
     */
    public int productId;
    private Context mContext;

    @Override
    protected void initView() {
        super.initView();
        mContext = this;
        setBackShow();
        payDialog = new PayDialog2(this);

        ImageView imageView = (ImageView) findViewById(R.id.imageview);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvName2 = findViewById(R.id.tv_name2);
        TextView tvTime = findViewById(R.id.tv_time);
        TextView tvPrice = findViewById(R.id.tv_price);
        TextView tvState = findViewById(R.id.tv_state);
        ImageView ivPhone = findViewById(R.id.iv_phone);
        LinearLayout layoutBtn = findViewById(R.id.layout_btn);
        layoutBtn.setOnClickListener(this);
        String productName = getIntent().getStringExtra("productName");
        String productImg = getIntent().getStringExtra("productImg");
        String name2 = getIntent().getStringExtra("name2");
        // Missing extras give 0.0 for money, -1 for state and productId, and null for the strings.
        double money = getIntent().getDoubleExtra("money", 0.0);
        int state = getIntent().getIntExtra("state", -1);
        String time = getIntent().getStringExtra("time");
        productId = getIntent().getIntExtra("productId", -1);

        // Each text or image view is only filled when its extra is non-empty. Otherwise it keeps
        // whatever the layout gives it.
        if (!StringUtils.isEmpty(productImg)) {
            MyApplication.imageLoader.displayImage(productImg, imageView);
        }

        if (!StringUtils.isEmpty(productName)) {
            tvName.setText(productName);
        }

        if (!StringUtils.isEmpty(name2)) {
            tvName2.setText(name2);
        }
        if (!StringUtils.isEmpty(time)) {
            tvTime.setText(time);
        }
        // Concatenation uses Double.toString, so 25 shows as "25.0" and a missing money extra
        // shows as "0.0".
        tvPrice.setText(money + "");

        // Only state 1 leaves the button visible. State 3 and state 2 hide it with their own label
        // and colour. Any other value, including -1 when the extra is absent, hides it and shows
        // "未知".
        if (state == 1) {
            tvState.setText("未使用");
            tvState.setTextColor(mContext.getResources().getColor(R.color.base_theme_color));
        } else if (state == 3) {
            tvState.setText("已使用");
            tvState.setTextColor(mContext.getResources().getColor(R.color.credit_available_background));
            layoutBtn.setVisibility(View.GONE);
        } else if (state == 2) {
            layoutBtn.setVisibility(View.GONE);
            tvState.setText("已评论");
            tvState.setTextColor(mContext.getResources().getColor(R.color.text_chengse_color));
        } else {
            layoutBtn.setVisibility(View.GONE);
            tvState.setText("未知");
            tvState.setTextColor(mContext.getResources().getColor(R.color.text_chengse_color));
        }
    }

    @Override
    protected void initData() {
        setTitile("抢购详情");
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qg_details);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_btn:  //确认验证
                // The id is set just before each showing, so the dialog always uses this screen's
                // productId.
                payDialog.setProductId(productId);
                payDialog.show();
                break;
        }
    }
}
