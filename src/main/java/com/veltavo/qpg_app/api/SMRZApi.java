/*
 * Holds the approval.do and appr.do URLs on ConfigUtil.HTTP_URL, with one action code for the
 * class.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class SMRZApi {
    /**
     * 问题：身份认证--程序接口
     */


    public static String url=ConfigUtil.HTTP_URL+"/app/approval.do";

    public static String url_details=ConfigUtil.HTTP_URL+"/app/appr.do";


    public static final int SMRZAction=5;
}
