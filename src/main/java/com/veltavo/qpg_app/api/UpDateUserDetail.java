package com.veltavo.qpg_app.api;

public class UpDateUserDetail {
    public static String url="http://203.0.113.10:8888/app/update_info.do";
    public static String userUrl="http://203.0.113.10:8888/app/userinfo.do";

    public static final int UpDateUserDetailAction=3;
    public static final int UserUpDateUserDetailAction=4;
}
