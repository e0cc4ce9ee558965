/*
 * Typed get, put and remove helpers over one private SharedPreferences file. Every method resolves
 * the same file through sp(), so values written by any helper are visible to all readers of that
 * file.
 */
package com.veltavo.qpg_app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类；与 ConfigUtil.clearLoginConfig 使用同一个文件。
 */
public class SPUtil {

    /**
     * Changing this name moves every stored value to a new, empty file.
     */
    private static final String FILE_NAME = "ConfigPerference";

    /**
     * Looked up on every call; Android returns the same cached instance for the same name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as "", while the int and boolean variants default to 0 and false.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk synchronously on the calling thread; its success flag is
        // discarded. The other setters behave the same way.
        sp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key with a different type than it was stored with makes SharedPreferences
        // throw ClassCastException.
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }
}
