/*
 * Holds the loan list and loan detail URLs with their action codes; the detail URL matches
 * ShowDKMonkeyApi.url.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class DaiKuanApi {
    public static String mineUrl=ConfigUtil.HTTP_URL+"/app/loan/list.do";
    public static String mineDetailUrl=ConfigUtil.HTTP_URL+"/app/loan/detail.do";

    public static final int MINEDAIKUANAction=120;
    public static final int MINEDETAILDAIKUANAction=2;
}
