package com.veltavo.qpg_app.api;

public class NewCarCSDApi {
    public static String url="http://203.0.113.10:8888/app/loan/apply.do";

    public static final int newCarAction=1;
}
