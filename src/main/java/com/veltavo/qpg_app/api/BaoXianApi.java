/*
 * Builds the three /app/ins endpoint URLs from ConfigUtil.HTTP_URL at class load and pairs each
 * with its own action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class BaoXianApi {
    /**
     * Same path as InsureApi.url.
     */
    public static String url=ConfigUtil.HTTP_URL+"/app/ins/insure.do";
    public static String mineUrl=ConfigUtil.HTTP_URL+"/app/ins/list.do";
    public static String mineDetailUrl=ConfigUtil.HTTP_URL+"/app/ins/detail.do";

    public static final int BaoXianAction=4;
    public static final int MINEBaoXianAction=111;
    public static final int MINEDETAILBaoXianAction=2;


}
