package com.veltavo.qpg_app.api;

public class ShowBillFragmentApi {
    public static String url="http://203.0.113.10:8888/app/product/reviews.do";

    public static final int ShowBillAction=1;

}
