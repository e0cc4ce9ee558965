/*
 * Holds the /app/mine.do URL, built on ConfigUtil.HTTP_URL, and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class UserDetailApi {
    /**
     * 问题：个人中心--程序接口
     */



    public static String url=ConfigUtil.HTTP_URL+"/app/mine.do";

    public static final int UserDetailAction=1;
}
