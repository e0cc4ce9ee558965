/*
 * Lets the user pick one of three payment methods for a product and submit the payment request.
 * Tapping a method row stores its code in payWay and marks that row's icon as selected. Tapping
 * the pay button posts user id, product id and payWay with request code 1. The reply for code 1 is
 * passed to payV2 only when the chosen method is code 1 and the body is not empty; the other
 * methods get no further handling here.
 */
package com.veltavo.qpg_app.activity.kanjia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.ChoosePayModeApi;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付方式
 */

public class ChoosePayModeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Code sent as the payway parameter; it starts at 2, so paying without tapping any row sends
     * 2.
     */
    private int payWay=2;// 支付方式     1 支付宝 2 微信 3余额支付
    private LinearLayout layoutAlipay;
    private LinearLayout layoutWebChatPay;
    private LinearLayout layoutBalancePay;
    private ImageView ivAlipay;
    private ImageView ivBalancePay;
    private ImageView ivWebChatPay;

    /**
     * Read from shared preferences under the name "key" in initView.
     */
    private int userId; // 用户id
    private int productId; // 产品id
    private RelativeLayout rlLJFK;

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        super.initView();
        setTitile("付款方式");
        ((ImageView) findViewById(R.id.activity_back)).setVisibility(View.VISIBLE);
        userId = SPUtil.getInt(this, "key");
        // -1 when the launching screen passed no product id.
        productId = getIntent().getIntExtra("productId",-1); // 商品的id
        layoutAlipay = (LinearLayout) findViewById(R.id.layout_alipay);
        layoutWebChatPay = (LinearLayout) findViewById(R.id.layout_webchat_pay);
        layoutBalancePay = (LinearLayout) findViewById(R.id.layout_balance_pay);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        ivBalancePay = (ImageView) findViewById(R.id.iv_balance_pay);
        ivWebChatPay = (ImageView) findViewById(R.id.iv_webchat_pay);
        rlLJFK = (RelativeLayout) findViewById(R.id.rl_ljfk); //立即付款
        // Must follow the findViewById calls above, since it registers this activity on each of
        // those views.
        setListener(rlLJFK);
    }

    private void setListener(RelativeLayout rlLJFK) {
        layoutAlipay.setOnClickListener(this);
        layoutWebChatPay.setOnClickListener(this);
        layoutBalancePay.setOnClickListener(this);
        rlLJFK.setOnClickListener(this);
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_pay_mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_webchat_pay: //微信支付
                payWay = 2;
                setLayoutWebChatPay();
                break;
            case R.id.layout_alipay:  // 支付宝支付
                payWay=1;
                setLayoutAlipay();
                break;
            case R.id.layout_balance_pay: // 余额支付
                payWay=3;
                setLayoutBalancePay();
                break;
            case R.id.rl_ljfk:
                postPay();
                break;
            default:
                break;
        }
    }

    /**
     * Ints are sent as decimal text, e.g. userId 7, productId 42 and payWay 1 give userId=7,
     * productId=42, payway=1.
     */
    private void postPay() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("productId", String.valueOf(productId));
        map.put("payway", String.valueOf(payWay));
        // Request code 1 is what httpOnResponse matches to treat the reply as a payment reply.
        httpPostRequest(ChoosePayModeApi.url, map, 1);
    }

    /**
     * 请求完成以后的回调
     */
    @Override
    public void httpOnResponse(String jsonString, int code) {
        super.httpOnResponse(jsonString, code);
        Log.d("Tavi", "ChoosePayMode ------------json ===" + jsonString);

            switch (code) {
                case 1: // 支付
                    // payWay is read when the reply arrives, not when the request was sent, so a
                    // row tapped after submitting changes which branch runs.
                    if(payWay==1) {
                        if(!StringUtils.isEmpty(jsonString)) {
                            payV2(jsonString);
                        }
                    }
                    break;
                default:
                    break;
            }

    }

    /**
     * Each of the three setters gives one image the selected icon and the other two the normal
     * icon, so after any row tap exactly one method shows as selected.
     */
    private void setLayoutWebChatPay() {
        ivAlipay.setImageResource(R.mipmap.icon_sure_nor);
        ivBalancePay.setImageResource(R.mipmap.icon_sure_nor);
        ivWebChatPay.setImageResource(R.mipmap.icon_sure_pre);
    }

    private void setLayoutBalancePay() {
        ivAlipay.setImageResource(R.mipmap.icon_sure_nor);
        ivBalancePay.setImageResource(R.mipmap.icon_sure_pre);
        ivWebChatPay.setImageResource(R.mipmap.icon_sure_nor);
    }

    private void setLayoutAlipay() {
        ivAlipay.setImageResource(R.mipmap.icon_sure_pre);
        ivBalancePay.setImageResource(R.mipmap.icon_sure_nor);
        ivWebChatPay.setImageResource(R.mipmap.icon_sure_nor);
    }

}
