package com.veltavo.qpg_app.api;

public class FinancingInstitutionApi {
    public static String url="http://203.0.113.10:8888/app/loan/finances.do";


    public static final int FinancingInstitutionAction=4;
}
