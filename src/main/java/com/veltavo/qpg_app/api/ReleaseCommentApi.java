package com.veltavo.qpg_app.api;

public class ReleaseCommentApi {
    public static String url="http://203.0.113.10:8888/app/product/review.do";

    public static final int ReleaseCommentAction=1;
}
