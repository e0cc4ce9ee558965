/*
 * Holds the product-list and /app/kan/kan.do URLs, built on ConfigUtil.HTTP_URL, plus one action
 * code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class BargainApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/product/list.do";
    public static String bargainUrl=ConfigUtil.HTTP_URL+"/app/kan/kan.do";

    public static final int BargainAction=1;
}
