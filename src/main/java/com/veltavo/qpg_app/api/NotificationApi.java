/*
 * Holds the msg.do and article.do URLs on ConfigUtil.HTTP_URL, each with its own action code, 1
 * and 2.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class NotificationApi {

    public static String notificationUrl=ConfigUtil.HTTP_URL+"/app/msg.do";
    public static String proclamationUrl=ConfigUtil.HTTP_URL+"/app/article.do";
    public static final int NotificationAction=1;
    public static final int ProclamationAction=2;

}
