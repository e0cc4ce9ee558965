/*
 * Holds one detail record with its user nested as a UserBean and a linked FinanceBean, mostly as
 * private fields behind JavaBean getters and setters. Each accessor stores or returns its value
 * directly, with no check, conversion or copy; a field never set keeps its type default (null, 0
 * or false). The carPic fields on the record and on its UserBean are public and have no accessors,
 * so they are read and written directly. Serializing the record also writes out its user and
 * finance objects, so anything they hold must be Serializable.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java computes one from the fields, so any field change
 * breaks reading back copies serialized before it.
 */
public class MineDKDetailEntity implements Serializable {


    private int id;

    private UserBean user;
    private String realname;
    private String idcardNum;
    private String mobilePhone;
    private String loanAddr;
    private String loanAddrDetail;
    /**
     * The car and approval values are plain Strings; times are not parsed or checked here.
     */
    private String carType;
    private String carEva;
    private String apprHandler;
    private String apprHandleTime;
    private String apprRemark;
    /**
     * Plain ints that are 0 until set; this class neither restricts them nor gives meaning to
     * particular values.
     */
    private int loanType;
    private int loanState;
    private String loanCreateTime;
    /**
     * Unlike loanCreateTime, this is typed Object: callers must cast it, and a value whose class
     * is not Serializable makes serializing the record fail.
     */
    private Object loanUpdateTime;
    /**
     * Stored as int, so fractions cannot be kept and values above 2147483647 do not fit; the
     * setter does no range check.
     */
    private int loanMoney;
    private int loanPeroid;

    /**
     * FinanceBean and UserBean are Serializable like this record.
     */
    private FinanceBean finance;
    /**
     * Public with no getter or setter, unlike the private fields above, so code that finds
     * properties only through accessors will not see it; it is separate from the carPic on the
     * nested UserBean.
     */
    public String carPic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored user object itself rather than a copy, so edits through it change this
     * record; null until setUser is called.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcardNum() {
        return idcardNum;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getLoanAddr() {
        return loanAddr;
    }

    public void setLoanAddr(String loanAddr) {
        this.loanAddr = loanAddr;
    }

    public String getLoanAddrDetail() {
        return loanAddrDetail;
    }

    public void setLoanAddrDetail(String loanAddrDetail) {
        this.loanAddrDetail = loanAddrDetail;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarEva() {
        return carEva;
    }

    public void setCarEva(String carEva) {
        this.carEva = carEva;
    }

    public String getApprHandler() {
        return apprHandler;
    }

    public void setApprHandler(String apprHandler) {
        this.apprHandler = apprHandler;
    }

    public String getApprHandleTime() {
        return apprHandleTime;
    }

    public void setApprHandleTime(String apprHandleTime) {
        this.apprHandleTime = apprHandleTime;
    }

    public String getApprRemark() {
        return apprRemark;
    }

    public void setApprRemark(String apprRemark) {
        this.apprRemark = apprRemark;
    }

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public int getLoanState() {
        return loanState;
    }

    public void setLoanState(int loanState) {
        this.loanState = loanState;
    }

    public String getLoanCreateTime() {
        return loanCreateTime;
    }

    public void setLoanCreateTime(String loanCreateTime) {
        this.loanCreateTime = loanCreateTime;
    }

    public Object getLoanUpdateTime() {
        return loanUpdateTime;
    }

    public void setLoanUpdateTime(Object loanUpdateTime) {
        this.loanUpdateTime = loanUpdateTime;
    }

    public int getLoanMoney() {
        return loanMoney;
    }

    public void setLoanMoney(int loanMoney) {
        this.loanMoney = loanMoney;
    }

    public int getLoanPeroid() {
        return loanPeroid;
    }

    public void setLoanPeroid(int loanPeroid) {
        this.loanPeroid = loanPeroid;
    }

    public FinanceBean getFinance() {
        return finance;
    }

    public void setFinance(FinanceBean finance) {
        this.finance = finance;
    }

    /**
     * A different type from MineCXDetailEntity.UserBean even though the name matches; the two
     * cannot be assigned to each other, and here userPhone is an Object rather than a String.
     */
    public static class UserBean implements Serializable {
        private int id;
        private String userName;
        /**
         * Object-typed fields take any value and need casting on read; a non-Serializable value
         * makes serialization of the whole record fail.
         */
        private Object userPhone;
        private Object accountMoney;
        private Object score;
        private Object grade;
        private Object userAvatar;
        private Object userCreateTime;
        private Object userLoginTime;
        private Object isDelete;
        /**
         * Public and without accessors like the outer carPic, but it is a separate field on the
         * user object, so setting one leaves the other unchanged.
         */
        public String carPic;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public Object getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(Object userPhone) {
            this.userPhone = userPhone;
        }

        public Object getAccountMoney() {
            return accountMoney;
        }

        public void setAccountMoney(Object accountMoney) {
            this.accountMoney = accountMoney;
        }

        public Object getScore() {
            return score;
        }

        public void setScore(Object score) {
            this.score = score;
        }

        public Object getGrade() {
            return grade;
        }

        public void setGrade(Object grade) {
            this.grade = grade;
        }

        public Object getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(Object userAvatar) {
            this.userAvatar = userAvatar;
        }

        public Object getUserCreateTime() {
            return userCreateTime;
        }

        public void setUserCreateTime(Object userCreateTime) {
            this.userCreateTime = userCreateTime;
        }

        public Object getUserLoginTime() {
            return userLoginTime;
        }

        public void setUserLoginTime(Object userLoginTime) {
            this.userLoginTime = userLoginTime;
        }

        public Object getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(Object isDelete) {
            this.isDelete = isDelete;
        }
    }

    /**
     * Its id field is named idX, so its accessors are getIdX and setIdX and it has no bean
     * property called id.
     */
    public static class FinanceBean implements Serializable {
        private int idX;
        private String name;
        /**
         * Is 0 until set; the setter accepts negative numbers too.
         */
        private int applyCount;
        private String remark;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getApplyCount() {
            return applyCount;
        }

        public void setApplyCount(int applyCount) {
            this.applyCount = applyCount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
