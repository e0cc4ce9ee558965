package com.veltavo.qpg_app.api;

public class InsureApi {
    /**
     * 问题：完善保险--程序接口
     */


    public static String url="http://203.0.113.10:8888/app/ins/insure.do";


    public static final int UpDateUserDetailAction=3;
}
