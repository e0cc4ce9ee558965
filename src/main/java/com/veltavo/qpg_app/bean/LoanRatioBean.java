/*
 * Holds two ratio values and an id. per2 is a double and keeps fractions, while per1 is an int, so
 * a value like 0.5 cannot be stored there.
 */
package com.veltavo.qpg_app.bean;

/**该Bean类是关于贷款比例的便捷信息*/

public class LoanRatioBean {

    private int per1;           //贷款比例
    private double per2;
    private int id;

    public void setPer1(int per1) {
        this.per1 = per1;
    }

    public void setPer2(double per2) {
        this.per2 = per2;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPer1() {
        return per1;
    }

    public double getPer2() {
        return per2;
    }

    public int getId() {
        return id;
    }
}
