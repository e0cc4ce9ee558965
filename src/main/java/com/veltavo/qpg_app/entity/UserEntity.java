/*
 * Holds one user record as public mutable fields, with money as a float and both password fields
 * as ints; fields never set keep Java defaults.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {

    public int id;
    public String username;
    public int userPassword;
    public String userPhone;
    public float accountMoney;
    public int score;
    public int grade;
    public String userAvatar;
    public String userCreateTime;
    public String userLoginTime;
    public boolean isDelete;
    public int payPassword;
    public String realName;
    public int kanCount;
}
