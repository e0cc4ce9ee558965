/*
 * Pairs a login flag with an integer key as public fields.
 */
package com.veltavo.qpg_app.entity;

public class ConfigEntity {

    public boolean isLogin;
    public int key;


}
