/*
 * Holds the /app/order/charge.do URL on ConfigUtil.HTTP_URL and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class RechargePayModeApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/order/charge.do";

    public static final int RechargePayModeAction=1;
}
