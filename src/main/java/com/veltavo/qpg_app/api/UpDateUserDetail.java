/*
 * Holds the update_info.do and userinfo.do URLs on ConfigUtil.HTTP_URL, each with its own action
 * code, 3 and 4.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class UpDateUserDetail {
    public static String url=ConfigUtil.HTTP_URL+"/app/update_info.do";
    public static String userUrl=ConfigUtil.HTTP_URL+"/app/userinfo.do";

    public static final int UpDateUserDetailAction=3;
    public static final int UserUpDateUserDetailAction=4;
}
