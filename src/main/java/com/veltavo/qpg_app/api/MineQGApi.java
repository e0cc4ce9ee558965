package com.veltavo.qpg_app.api;

public class MineQGApi {
    public static String url="http://203.0.113.10:8888/app/order/list.do";


    public static final int MineQGAction=1;
}
