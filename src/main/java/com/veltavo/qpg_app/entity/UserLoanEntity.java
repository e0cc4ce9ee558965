/*
 * User profile answers held as coded ints, two booleans and two public strings, read and written
 * through plain accessors or directly.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

/**
 * 用户资质与资料（/app/userinfo.do）
 */
public class UserLoanEntity implements Serializable {

    private String profession;
    /**
     * 1 信用良好，2 少量逾期，3 多次逾期，4 无信用记录
     */
    private int creadit;
    /**
     * 2 自有全款，3 自有贷款，4 租赁
     */
    private int house;
    /**
     * 1 20000以上 … 6 3000以下
     */
    private int income;
    /**
     * Both flags default to false, so a missing value reads the same as a no.
     */
    private boolean social;
    private boolean fund;
    /**
     * "true" 为女
     */
    public String gender;
    /**
     * yyyy-MM-dd
     */
    public String birth;

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * Returns 0 when never set, which is none of the documented codes 1 to 4.
     */
    public int getCreadit() {
        return creadit;
    }

    public void setCreadit(int creadit) {
        this.creadit = creadit;
    }

    /**
     * Returns 0 when never set; the documented codes start at 2, so neither 0 nor 1 has a listed
     * meaning.
     */
    public int getHouse() {
        return house;
    }

    public void setHouse(int house) {
        this.house = house;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public boolean isSocial() {
        return social;
    }

    public void setSocial(boolean social) {
        this.social = social;
    }

    public boolean isFund() {
        return fund;
    }

    public void setFund(boolean fund) {
        this.fund = fund;
    }
}
