/*
 * Holds the set, forget and update password URLs on ConfigUtil.HTTP_URL, with action codes 1 to 3.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class UserPasswordApi {
    /**
     * Built once when the class loads, so a later change to HTTP_URL does not reach these strings.
     */
    public static String setPwdUrl=ConfigUtil.HTTP_URL+"/app/set_pwd.do";
    public static String forgetPwdUrl=ConfigUtil.HTTP_URL+"/app/forget_pwd.do";
    public static String upDatePwdUrl=ConfigUtil.HTTP_URL+"/app/update_pwd.do";


    public static final int SetPwdAction=1;
    public static final int forgetPwdAction=2;
    public static final int UpDatePwdAction=3;
}
