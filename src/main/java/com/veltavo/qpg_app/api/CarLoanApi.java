/*
 * One loan-apply URL, identical to NewCarCSDApi.url, serves both action codes defined here.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class CarLoanApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/loan/apply.do";

    public static final int NewCarLoanAction=1;
    public static final int SencondCarLoanAction=2;
}
