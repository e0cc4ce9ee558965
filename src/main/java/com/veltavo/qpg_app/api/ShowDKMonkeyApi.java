package com.veltavo.qpg_app.api;

public class ShowDKMonkeyApi {
    /**
     * 问题：贷款申请详情展示金额和服务费用具体显示--程序接口
     */

    public static String url="http://203.0.113.10:8888/app/loan/detail.do";

    public static final int showDkMoneyAction=1;
}
