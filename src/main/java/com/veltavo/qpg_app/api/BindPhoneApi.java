/*
 * Holds the bind_phone.do URL on ConfigUtil.HTTP_URL and its action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class BindPhoneApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/bind_phone.do";

    public static final int BindPhoneAction=1;
}
