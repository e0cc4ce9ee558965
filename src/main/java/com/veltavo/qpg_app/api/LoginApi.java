package com.veltavo.qpg_app.api;

public class LoginApi {
    public static String url="http://203.0.113.10:8888/app/login.do";
    public static String loginThirdUrl="http://203.0.113.10:8888/app/login_third.do";
    public static String pwdUrl="http://203.0.113.10:8888/app/login_pwd.do";

    public static final int loginAction=2;
    public static final int loginThirdAction=3;
    public static final int pwdloginAction=4;
}
