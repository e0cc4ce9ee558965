package com.veltavo.qpg_app.api;

public class BindPhoneApi {
    public static String url="http://203.0.113.10:8888/app/bind_phone.do";

    public static final int BindPhoneAction=1;
}
