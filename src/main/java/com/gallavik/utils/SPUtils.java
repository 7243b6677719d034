package com.gallavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallavik.Xlab;

/**
 * 应用唯一的本地存储文件
 */
public class SPUtils {
    private static final String SP_NAME = "xlab_sp";

    private static SharedPreferences sp() {
        // Depends on Xlab.getContext(), so calls made before Xlab.onCreate fail.
        return Xlab.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        // Reading a key that was stored as another type throws ClassCastException.
        return sp().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void put(String key, boolean value) {
        // apply() writes to disk asynchronously; reads made right afterwards already see the new
        // value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
