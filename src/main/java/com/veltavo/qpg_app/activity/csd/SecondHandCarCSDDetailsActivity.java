/*
 * Reuses the new-car dealer loan form and its submit flow, changing only the loan type sent (4)
 * and the title.
 */
package com.veltavo.qpg_app.activity.csd;

/**
 * 二手车车商贷款申请，与新车车商贷款同一张表
 */
public class SecondHandCarCSDDetailsActivity extends NewCarCSDDetailsActivity {

    @Override
    protected int getLoanType() {
        return 4;
    }

    @Override
    protected String getTitleText() {
        return "二手车车商贷款";
    }
}
