package com.veltavo.qpg_app.api;

public class BargainApi {
    public static String url="http://203.0.113.10:8888/app/product/list.do";
    public static String bargainUrl="http://203.0.113.10:8888/app/kan/kan.do";

    public static final int BargainAction=1;
}
