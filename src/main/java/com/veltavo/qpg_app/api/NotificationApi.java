package com.veltavo.qpg_app.api;

public class NotificationApi {

    public static String notificationUrl="http://203.0.113.10:8888/app/msg.do";
    public static String proclamationUrl="http://203.0.113.10:8888/app/article.do";
    public static final int NotificationAction=1;
    public static final int ProclamationAction=2;

}
