package com.veltavo.qpg_app.api;

public class ChoosePayModeApi {
    /**
     * 问题：支付方式选择--程序接口
     */

    public static String url="http://203.0.113.10:8888/app/order/order.do";

    public static final int ChoosePayModeAction=1;
}
