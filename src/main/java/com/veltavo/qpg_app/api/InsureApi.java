/*
 * Holds the /app/ins/insure.do URL, the same path as BaoXianApi.url, and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class InsureApi {
    /**
     * 问题：完善保险--程序接口
     */


    public static String url=ConfigUtil.HTTP_URL+"/app/ins/insure.do";


    public static final int InsureAction=3;
}
