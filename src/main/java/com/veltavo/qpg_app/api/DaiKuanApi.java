package com.veltavo.qpg_app.api;

public class DaiKuanApi {
    public static String mineUrl="http://203.0.113.10:8888/app/loan/list.do";
    public static String mineDetailUrl="http://203.0.113.10:8888/app/loan/detail.do";

    public static final int MINEDAIKUANAction=120;
    public static final int MINEDETAILDAIKUANAction=2;
}
