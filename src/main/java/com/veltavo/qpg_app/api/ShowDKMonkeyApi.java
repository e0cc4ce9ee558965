/*
 * Holds the loan detail URL, identical to DaiKuanApi.mineDetailUrl, and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class ShowDKMonkeyApi {
    /**
     * 问题：贷款申请详情展示金额和服务费用具体显示--程序接口
     */

    public static String url=ConfigUtil.HTTP_URL+"/app/loan/detail.do";

    public static final int showDkMoneyAction=1;
}
