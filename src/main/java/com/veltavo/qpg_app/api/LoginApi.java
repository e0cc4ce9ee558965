/*
 * Holds the login.do, login_third.do and login_pwd.do URLs on ConfigUtil.HTTP_URL, each paired
 * with its own action code: 2, 3 and 4.
 */
package com.veltavo.qpg_app.api;

import com.veltavo.qpg_app.utils.ConfigUtil;

public class LoginApi {
    public static String url=ConfigUtil.HTTP_URL+"/app/login.do";
    public static String loginThirdUrl=ConfigUtil.HTTP_URL+"/app/login_third.do";
    public static String pwdUrl=ConfigUtil.HTTP_URL+"/app/login_pwd.do";

    public static final int loginAction=2;
    public static final int loginThirdAction=3;
    public static final int pwdloginAction=4;
}
