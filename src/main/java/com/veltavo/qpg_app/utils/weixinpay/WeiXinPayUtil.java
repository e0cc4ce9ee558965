/*
 * Runs a WeChat app payment. The constructor builds and signs the unified-order parameters, then
 * posts them on a new background thread. The XML reply is parsed into a map and handed back to the
 * UI thread, where pay() either shows a toast or builds a second signed PayReq and sends it to the
 * WeChat client. Both signatures go through sign().
 */
package com.veltavo.qpg_app.utils.weixinpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.veltavo.qpg_app.utils.Constants;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 微信支付：向微信支付统一下单，拿到预支付单号后调起微信客户端付款。
 * 新建即开始支付，结果由微信客户端回调。
 */
public class WeiXinPayUtil {

    /**
     * 统一下单地址，可由系统属性 qpg.wxpay_url 改为另一台服务器
     */
    public static final String UNIFIED_ORDER_URL = System.getProperty("qpg.wxpay_url",
            "https://api.mch.weixin.qq.com/pay/unifiedorder");

    private final Activity mActivity;
    private final IWXAPI mApi;

    /**
     * @param totalFee 金额（元）
     */
    public WeiXinPayUtil(Activity activity, IWXAPI api, String body, String outTradeNo, String totalFee) {
        this.mActivity = activity;
        this.mApi = api;
        // A TreeMap keeps the parameters sorted by name, which fixes the order of the XML
        // elements.
        final Map<String, String> params = new TreeMap<>();
        params.put("appid", Constants.APP_ID);
        params.put("mch_id", Constants.MCH_ID);
        params.put("nonce_str", nonce());
        params.put("body", body);
        params.put("out_trade_no", outTradeNo);
        // Converts yuan to fen with half-up rounding: "12.345" becomes 1234.5 and then 1235, and
        // "0.01" becomes 1. A non-numeric amount throws here, before any thread starts.
        params.put("total_fee", new BigDecimal(totalFee).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", Constants.NOTIFY_URL);
        params.put("trade_type", "APP");
        // The signature covers every parameter added so far and is added last, so "sign" itself is
        // not part of the signed text.
        params.put("sign", sign(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result;
                try {
                    result = unifiedOrder(params);
                } catch (IOException e) {
                    result = new HashMap<>();
                    result.put("return_msg", "网络连接失败");
                }
                final Map<String, String> reply = result;
                // Toasts and the WeChat call happen on the UI thread, through the activity passed
                // in.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pay(reply);
                    }
                });
            }
        }).start();
    }

    private Map<String, String> unifiedOrder(Map<String, String> params) throws IOException {
        // Each value is wrapped in CDATA, producing elements such as <body><![CDATA[...]]></body>
        // inside a single <xml> root.
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        xml.append("</xml>");
        Request request = new Request.Builder().url(UNIFIED_ORDER_URL)
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml.toString())).build();
        // Synchronous call on the background thread, using a new OkHttpClient each time.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        Map<String, String> result = new HashMap<>();
        // Captures flat name/value pairs and skips the <xml> root. Both
        // "<return_code><![CDATA[SUCCESS]]></return_code>" and "<total_fee>1</total_fee>" match,
        // giving return_code=SUCCESS and total_fee=1. The dot does not cross line breaks.
        Matcher matcher = Pattern.compile("<(?!xml>)(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</\\1>").matcher(body);
        while (matcher.find()) {
            result.put(matcher.group(1), matcher.group(2));
        }
        return result;
    }

    /**
     * 下单成功后调起微信；没有装微信时支付不能完成
     */
    private void pay(Map<String, String> result) {
        // Both the transport-level code and the business-level code must be SUCCESS before the
        // client is called.
        if (!"SUCCESS".equals(result.get("return_code")) || !"SUCCESS".equals(result.get("result_code"))) {
            // The detailed business error is preferred; otherwise the transport message is shown,
            // which may be null.
            String msg = result.get("err_code_des") != null ? result.get("err_code_des") : result.get("return_msg");
            Toast.makeText(mActivity, "支付未完成：" + msg, Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = Constants.APP_ID;
        req.partnerId = Constants.MCH_ID;
        req.prepayId = result.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce();
        // The timestamp is in seconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The client request is signed separately, over six lowercase field names rather than the
        // order parameters.
        Map<String, String> signParams = new TreeMap<>();
        signParams.put("appid", req.appId);
        signParams.put("partnerid", req.partnerId);
        signParams.put("prepayid", req.prepayId);
        signParams.put("package", req.packageValue);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("timestamp", req.timeStamp);
        req.sign = sign(signParams);
        // The not-installed message appears both when WeChat is missing and when sendReq returns
        // false.
        if (!mApi.isWXAppInstalled() || !mApi.sendReq(req)) {
            Toast.makeText(mActivity, "未安装微信，支付未完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 32 hex characters from a random UUID with the dashes removed.
     */
    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 参数按名称排序拼接，加上 key 后取 MD5 大写
     */
    private static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys whatever map is passed, giving "a=1&b=2&key=...".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The key is appended last and is not subject to sorting.
        sb.append("key=").append(Constants.API_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Each byte gives two uppercase hex digits, so the 16-byte MD5 digest becomes 32
            // characters.
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
