package com.veltavo.qpg_app.api;

public class MoneyBalanceApi {

    public static String url="http://203.0.113.10:8888/app/order/fund.do";

    public static final int MoneyBalancAction=4;
}
