package com.veltavo.qpg_app.api;

public class SMRZApi {
    /**
     * 问题：身份认证--程序接口
     */


    public static String url="http://203.0.113.10:8888/app/approval.do";

    public static String url_details="http://203.0.113.10:8888/app/appr.do";


    public static final int SMRZAction=5;
}
