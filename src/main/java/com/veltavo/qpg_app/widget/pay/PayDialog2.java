/*
 * Dialog that shows a password entry box and, on confirm, opens the verification activity for the
 * stored product id, then closes itself and finishes the host activity. setProductId must be
 * called before the confirm button is tapped, otherwise the extra carries the int default 0. Focus
 * goes to the entry box a short delay after creation.
 */
package com.veltavo.qpg_app.widget.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.grxx.mineqg.NoUseCompleteVerifiActivity;

/**
 * 密码输入框的Dialog
 */
public class PayDialog2 extends BaseDialog implements View.OnClickListener {
    private PayPwdEditText payPwdEditText;
    private TextView tvConfirm;
    /**
     * Kept as an Activity rather than a Context because onClick both starts an activity from it
     * and finishes it.
     */
    private Activity mContext;

    private int productId;

    public PayDialog2(Activity context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog_lyaout2);
        payPwdEditText = (PayPwdEditText) findViewById(R.id.ppet);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        //初始化输入框样式
        payPwdEditText.initStyle(R.drawable.pay_edit_num_bg_red, 6, 0.33f, 30, R.color.text_color_9, R.color.text_color_9, 20, false);

        /**
         * 设置监听
         */
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {

            @Override
            public void onFinish(String str) {//密码输入完成
                Log.d("Dong", "str length ===" + (str == null ? 0 : str.length()));

            }
        });

        // The Handler binds to the looper of the thread running onCreate, so the focus call runs
        // on that thread 100 ms later rather than during setup.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                payPwdEditText.setFocus();
            }
        }, 100);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                Log.d("Dong", "productId ===== " + productId);
                // The activity is started from mContext before the dialog is dismissed and the
                // host is finished.
                Intent intent = new Intent(mContext, NoUseCompleteVerifiActivity.class);
                intent.putExtra("productId", productId);
                mContext.startActivity(intent);
                payPwdEditText.disableFocus();
                dismiss();
                mContext.finish();
                break;
        }
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
