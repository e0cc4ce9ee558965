package com.veltavo.qpg_app.api;

public class BaoXianApi {
    public static String url="http://203.0.113.10:8888/app/ins/insure.do";
    public static String mineUrl="http://203.0.113.10:8888/app/ins/list.do";
    public static String mineDetailUrl="http://203.0.113.10:8888/app/ins/detail.do";

    public static final int BaoXianAction=4;
    public static final int MINEBaoXianAction=111;
    public static final int MINEDETAILBaoXianAction=2;


}
