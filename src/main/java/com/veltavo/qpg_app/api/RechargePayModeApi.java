package com.veltavo.qpg_app.api;

public class RechargePayModeApi {
    public static String url="http://203.0.113.10:8888/app/order/charge.do";

    public static final int RechargePayModeAction=1;
}
