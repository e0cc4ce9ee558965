/*
 * Holds the /app/order/order.do URL on ConfigUtil.HTTP_URL and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class ChoosePayModeApi {
    /**
     * 问题：支付方式选择--程序接口
     */

    public static String url=ConfigUtil.HTTP_URL+"/app/order/order.do";

    public static final int ChoosePayModeAction=1;
}
