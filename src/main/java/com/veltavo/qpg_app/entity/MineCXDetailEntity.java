/*
 * Holds one detail record as private fields behind JavaBean getters and setters, with its user
 * nested as a UserBean. Each accessor reads or writes its field directly, with no check,
 * conversion or copy, so a getter returns exactly what its setter last stored, or the type default
 * (null, 0 or false) if it was never set. Because the record is Serializable, it is written out
 * together with its nested user, so every object reachable from it must be Serializable too.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and stops older serialized copies from being read back.
 */
public class MineCXDetailEntity implements Serializable {

    private String idcard;
    /**
     * Both flags use is-prefixed getters, isListing and isSecond, following the JavaBean rule for
     * boolean properties; each is false until set.
     */
    private boolean listing;
    private boolean second;
    private int id;

    /**
     * UserBean is a nested static class, Serializable like this record.
     */
    private UserBean user;
    private String plate;
    private String driverLicense;
    private String carName;
    private String realname;
    private String mobilePhone;
    private String carAddr;
    /**
     * Kept as a plain String, so no date parsing or format check happens here; callers that need a
     * time value must parse it themselves.
     */
    private String createTime;
    private String insNum;
    /**
     * Is 0 until set; nothing here limits the value or gives meaning to particular numbers.
     */
    private int insState;

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public boolean isListing() {
        return listing;
    }

    public void setListing(boolean listing) {
        this.listing = listing;
    }

    public boolean isSecond() {
        return second;
    }

    public void setSecond(boolean second) {
        this.second = second;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored user object itself, so changes made through it show in this record; null
     * if setUser was never called.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getCarAddr() {
        return carAddr;
    }

    public void setCarAddr(String carAddr) {
        this.carAddr = carAddr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getInsNum() {
        return insNum;
    }

    public void setInsNum(String insNum) {
        this.insNum = insNum;
    }

    public int getInsState() {
        return insState;
    }

    public void setInsState(int insState) {
        this.insState = insState;
    }

    /**
     * A separate type from the UserBean nested in MineDKDetailEntity despite the shared name; the
     * two cannot be assigned to each other, and userPhone is a String here but an Object there.
     */
    public static class UserBean implements Serializable {
        private int id;
        private String userName;
        private String userPhone;
        /**
         * These Object fields accept any value; serializing the bean throws
         * NotSerializableException if one holds an object whose class is not Serializable.
         */
        private Object accountMoney;
        private Object score;
        private Object grade;
        private Object userAvatar;
        private Object userCreateTime;
        private Object userLoginTime;
        private Object isDelete;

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

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        /**
         * Returns Object, so callers must check and cast it; a stored Integer 5, for example,
         * needs an instanceof check before arithmetic.
         */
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
}
