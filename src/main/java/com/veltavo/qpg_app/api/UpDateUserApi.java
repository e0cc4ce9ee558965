package com.veltavo.qpg_app.api;

public class UpDateUserApi {

    public static String url="http://203.0.113.10:8888/app/update_user.do";

    public static final int UpDateUserAction=5;
}
