package com.veltavo.qpg_app.api;

public class BargainDetailsApi {
    public static String url="http://203.0.113.10:8888/app/kan/detail.do";


    public static final int BargainDetailsAction=1;
}
