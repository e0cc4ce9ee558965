package com.veltavo.qpg_app.api;

public class UserDetailApi {
    /**
     * 问题：个人中心--程序接口
     */



    public static String url="http://203.0.113.10:8888/app/mine.do";

    public static final int UserDetailAction=1;
}
