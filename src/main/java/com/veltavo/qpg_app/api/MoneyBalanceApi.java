/*
 * Holds the /app/order/fund.do URL, built on ConfigUtil.HTTP_URL, and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class MoneyBalanceApi {

    public static String url=ConfigUtil.HTTP_URL+"/app/order/fund.do";

    public static final int MoneyBalancAction=4;
}
