/*
 * Lets the user choose how to pay a top-up and then starts the payment. Tapping a method row
 * stores its code in payWay and moves the selected icon, and the pay button posts the user id, the
 * shown amount and payWay as request 1. The reply comes back in httpResponse, which hands the raw
 * text to payV2 for payway 1. For payway 2 it builds a WeiXinPayUtil with the reply's orderNo and
 * the msgApi that was created in onCreateCustom and registered in onStart. When onPaySucceed is
 * called, the screen returns result 200 to its caller and closes.
 */
package com.veltavo.qpg_app.activity.grxx.mineye;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.RechargePayModeApi;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.utils.weixinpay.WeiXinPayUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class TopUpPayModeActivity extends BaseActivity implements View.OnClickListener {
    // 微信 SDK 建对象时要用 activity 的 context，所以在 onCreateCustom 里创建
    private IWXAPI msgApi;
    private LinearLayout layoutWebChatPay;
    private ImageView ivWebChatPay;
    private LinearLayout layoutAlipay;
    private ImageView ivAlipay;
    private ImageView ivBalancePay;
    private TextView mRecharge_pay_money;
    private RelativeLayout rlLJFK;
    private int userId;
    /**
     * Starts at 2, matching the WeChat row, so paying without tapping any method row sends payway
     * 2.
     */
    private int payWay = 2;

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen comes back to the foreground, so this registration
        // repeats each time. It needs msgApi to have been created in onCreateCustom before the
        // first start.
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initView() {
        super.initView();
        setTitile("付款方式");
        ImageView ivBack = (ImageView) findViewById(R.id.activity_back);
        ivBack.setVisibility(View.VISIBLE);
        userId = SPUtil.getInt(this, "key");
        layoutAlipay = (LinearLayout) findViewById(R.id.layout_alipay);
        layoutWebChatPay = (LinearLayout) findViewById(R.id.layout_webchat_pay);
        mRecharge_pay_money = (TextView) findViewById(R.id.recharge_pay_money);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        ivBalancePay = (ImageView) findViewById(R.id.iv_balance_pay);
        ivWebChatPay = (ImageView) findViewById(R.id.iv_webchat_pay);
        rlLJFK = (RelativeLayout) findViewById(R.id.rl_ljfk);
        setListener(rlLJFK);

    }

    private void setListener(RelativeLayout rlLJFK) {
        layoutAlipay.setOnClickListener(this);
        layoutWebChatPay.setOnClickListener(this);
        rlLJFK.setOnClickListener(this);
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_recharge_pay_mode);
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_webchat_pay:
                payWay = 2;
                setLayoutWebChatPay();
                break;
            case R.id.layout_alipay:
                payWay = 1;
                setLayoutAlipay();
                break;
            case R.id.layout_balance_pay:
                payWay = 3;
                setLayoutBalancePay();
                break;
            case R.id.rl_ljfk:
                // Only emptiness of the amount text is checked; its content is sent to the server
                // exactly as shown.
                if (!StringUtils.isEmpty(mRecharge_pay_money.getText().toString())) {
                    postPay();
                } else {
                    Toast.makeText(TopUpPayModeActivity.this, "请输入充值金额!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void postPay() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("price", mRecharge_pay_money.getText().toString());
        // payWay is read both when the request is sent and when the reply arrives. The reply is
        // therefore handled with whichever method is selected at that later moment.
        params.put("payway", String.valueOf(payWay));
        httpPostRequest(RechargePayModeApi.url, params, 1);
    }

    // payway: 1 支付宝支付, 2 微信支付, 3 余额支付
    @Override
    public void httpResponse(String result, int requestCode) {
        super.httpResponse(result, requestCode);
        Log.d("Dong", "ChoosePayMode ------------json ===" + result);
        switch (requestCode) {
            case 1:
                // An empty reply is ignored, and payway 3 has no branch here, so a balance payment
                // gets no follow-up in this handler.
                if (!StringUtils.isEmpty(result)) {
                    if (payWay == 1) {
                        payV2(result);
                    } else if (payWay == 2) {
                        // The order number comes from the reply's orderNo field, while the amount
                        // is read again from the text view rather than from the reply.
                        new WeiXinPayUtil(TopUpPayModeActivity.this, msgApi, "充值金额",
                                com.alibaba.fastjson.JSONObject.parseObject(result).getString("orderNo"),
                                mRecharge_pay_money.getText().toString());
                    }
                }
                break;
        }
    }

    private void setLayoutWebChatPay() {
        ivAlipay.setImageResource(R.mipmap.icon_sure_nor);
        ivBalancePay.setImageResource(R.mipmap.icon_sure_nor);
        ivWebChatPay.setImageResource(R.mipmap.icon_sure_pre);
    }

    private void setLayoutBalancePay() {
        ivAlipay.setImageResource(R.mipmap.icon_sure_nor);
        ivWebChatPay.setImageResource(R.mipmap.icon_sure_nor);
    }

    private void setLayoutAlipay() {
        ivAlipay.setImageResource(R.mipmap.icon_sure_pre);
        ivWebChatPay.setImageResource(R.mipmap.icon_sure_nor);
    }

    @Override
    protected void onPaySucceed() {
        super.onPaySucceed();
        // XJYEActivity starts this screen for a result and reloads its first page when the screen
        // returns.
        setResult(200);
        finish();
    }
}
