/*
 * Holds the loan-apply URL, identical to CarLoanApi.url, and one action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class NewCarCSDApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/loan/apply.do";

    public static final int newCarAction=1;
}
