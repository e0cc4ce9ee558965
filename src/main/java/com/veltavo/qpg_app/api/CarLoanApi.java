package com.veltavo.qpg_app.api;

public class CarLoanApi {
    public static String url="http://203.0.113.10:8888/app/loan/apply.do";

    public static final int NewCarLoanAction=1;
    public static final int SencondCarLoanAction=2;
}
