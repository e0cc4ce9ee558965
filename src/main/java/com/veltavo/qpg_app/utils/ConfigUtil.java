/*
 * Holds app-wide server addresses, preference keys and flags, and resets the stored login state.
 * Both URLs are read from system properties once, when the class loads, and fall back to fixed
 * defaults. clearLoginConfig writes to the "ConfigPerference" preferences file, setting the KEY
 * entry to -1 and the login flag to false.
 */
package com.veltavo.qpg_app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigUtil {
    /**
     * 服务器地址，可由系统属性 qpg.http_url 改为另一台服务器
     */
    public static final String HTTP_URL = System.getProperty("qpg.http_url", "http://203.0.113.10:8888");
    /**
     * 车型数据接口地址，可由系统属性 qpg.car_api_url 改为另一台服务器
     */
    public static final String CAR_API_URL = System.getProperty("qpg.car_api_url", "http://api.jisuapi.com");
    public static final String KEY = "key";

    private static final String USER_NAME = "";
    public static String sessionId;
    public static long TenYears8 = 315360000000L * 8;
    /**
     * 315360000000 ms is 3650 days (10 × 365 × 86400 × 1000), so TenYears8 is 2,522,880,000,000
     * ms; the L suffix keeps the product in long range.
     */
    public static long TenYears = 315360000000L;
    private static final boolean IS_LOGIN = false;
    public static final String ISLOGIN = "isLogin";
    public static final String ISUPUSERDETAIL = "isUpUserDetail";

    //有新包的
    public static boolean IS_DOWNLOAD = false;

    public static void clearLoginConfig(Context cxt) {
        SharedPreferences share = cxt.getSharedPreferences("ConfigPerference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt(KEY, -1);
        editor.putBoolean(ISLOGIN, false);

        // commit() blocks until the change is written.
        editor.commit();
    }

    //已经打开了推送的开关
    public static final int HAVEPUSH = 0xa;
    public static final int OPENPUSH = 0xb;



}
