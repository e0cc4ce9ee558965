package com.veltavo.qpg_app.api;

public class FeedBackApi {
    public static String url="http://203.0.113.10:8888/app/feedback.do";
}
