/*
 * Holds the order list URL on ConfigUtil.HTTP_URL and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class MineQGApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/order/list.do";


    public static final int MineQGAction=1;
}
