/*
 * Holds the sms.do endpoint URL on ConfigUtil.HTTP_URL and one action code.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class GetCodeApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/sms.do";

    public static final int registerAction=1;
}
