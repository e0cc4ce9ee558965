/*
 * Holds the /app/kan/detail.do URL, prefixed with ConfigUtil.HTTP_URL, and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class BargainDetailsApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/kan/detail.do";


    public static final int BargainDetailsAction=1;
}
