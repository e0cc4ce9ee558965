/*
 * Holds one verification record: text fields, an int state, an int id and a nested UserEntity with
 * its own id and phone number. Values go in through setters and come out through getters
 * unchanged. No method checks or combines them, and an unset field stays null or 0.
 */
package com.veltavo.qpg_app.bean;

public class SMRZDetailsBean {

    private String apprCreateTime;      //认证创建时间

    private String apprRealname;        //认证人

    private String apprHandleTime;      //认证办理时间

    private String apprIdcard;          //身份证号

    private String apprBack;            //背面

    private String apprHandler;         //办理人

    /**
     * The state is a bare int with no constants or range check here, so any value set is returned
     * as it is, and an unset bean reports 0.
     */
    private int apprState;              //认证状态

    private int id;

    private String apprFront;           //正面身份证

    /**
     * This stays null until setUser is called, so getUser().getUserPhone() on a fresh bean throws
     * NullPointerException.
     */
    private UserEntity user;

    public void setApprCreateTime(String apprCreateTime) {
        this.apprCreateTime = apprCreateTime;
    }

    public void setApprRealname(String apprRealname) {
        this.apprRealname = apprRealname;
    }

    public void setApprHandleTime(String apprHandleTime) {
        this.apprHandleTime = apprHandleTime;
    }

    public void setApprIdcard(String apprIdcard) {
        this.apprIdcard = apprIdcard;
    }

    public void setApprBack(String apprBack) {
        this.apprBack = apprBack;
    }

    public void setApprHandler(String apprHandler) {
        this.apprHandler = apprHandler;
    }

    public void setApprState(int apprState) {
        this.apprState = apprState;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setApprFront(String apprFront) {
        this.apprFront = apprFront;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getApprCreateTime() {
        return apprCreateTime;
    }

    public String getApprRealname() {
        return apprRealname;
    }

    public String getApprHandleTime() {
        return apprHandleTime;
    }

    public String getApprIdcard() {
        return apprIdcard;
    }

    public String getApprBack() {
        return apprBack;
    }

    public String getApprHandler() {
        return apprHandler;
    }

    public int getApprState() {
        return apprState;
    }

    public int getId() {
        return id;
    }

    public String getApprFront() {
        return apprFront;
    }

    public UserEntity getUser() {
        return user;
    }//end of getUser方法

    /**
     * This is a non-static inner class, so creating one outside the bean needs an enclosing
     * instance, as in bean.new UserEntity(). It is also a different type from the UserEntity
     * classes nested in the other beans.
     */
    public class UserEntity {

        private int id;

        private String userPhone;   //用户电话号码

        public void setId(int id) {
            this.id = id;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public int getId() {
            return id;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }

}
