package com.veltavo.qpg_app.api;

public class PayPasswordApi {

    /**
     * 问题：设置支付密码--程序接口
     */

    public static String setPwdUrl="http://203.0.113.10:8888/app/set_paypwd.do";
    public static String forgetPwdUrl="http://203.0.113.10:8888/app/forget_paypwd.do";
    public static String upDatePwdUrl="http://203.0.113.10:8888/app/update_paypwd.do";


    public static final int SetPwdAction=1;
    public static final int forgetPwdAction=2;
    public static final int UpDatePwdAction=3;
}
