/*
 * Holds the /app/loan/finances.do URL, built on ConfigUtil.HTTP_URL, and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class FinancingInstitutionApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/loan/finances.do";


    public static final int FinancingInstitutionAction=4;
}
