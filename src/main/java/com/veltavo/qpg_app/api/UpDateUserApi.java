/*
 * Holds the update_user.do URL on ConfigUtil.HTTP_URL and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class UpDateUserApi {

    public static String url=ConfigUtil.HTTP_URL+"/app/update_user.do";

    public static final int UpDateUserAction=5;
}
