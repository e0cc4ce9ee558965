package com.veltavo.qpg_app.api;

public class UserPasswordApi {
    public static String setPwdUrl="http://203.0.113.10:8888/app/set_pwd.do";
    public static String forgetPwdUrl="http://203.0.113.10:8888/app/forget_pwd.do";
    public static String upDatePwdUrl="http://203.0.113.10:8888/app/update_pwd.do";


    public static final int SetPwdAction=1;
    public static final int forgetPwdAction=2;
    public static final int UpDatePwdAction=3;
}
