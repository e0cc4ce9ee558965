package com.veltavo.qpg_app.api;

public class GetCodeApi {
    public static String url="http://203.0.113.10:8888/app/sms.do";

    public static final int registerAction=1;
}
