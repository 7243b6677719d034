/*
 * Decides on each call whether a message goes to logcat under one tag. Apart from the "OPEN"
 * switch, out-of-game mode prints only forced messages or messages on a device whose "debugId"
 * matches myAndroidId. Normal mode also prints for a debuggable build. d defaults to not forced
 * and e to forced.
 */
package com.gallavik.utils;

import android.util.Log;

import com.gallavik.Config;
import com.gallavik.Xlab;

public class LogUtils {

    private static final String TAG = "Xlab2";

    /**
     * Compared with the value SPUtils returns for "debugId"; a device holding this value gets
     * output even from a non-debuggable build.
     */
    private static final String myAndroidId = "YOUR_DEBUG_ID";

    /**
     * Debug 方式打印信息
     *
     * @param message 信息
     */
    public static void d(String message) {
        d(false, message);
    }
    /**
     * Debug 方式打印出来 信息
     */
    public static void d(Boolean isForce, String message) {
        try {
            // These checks run on every call, and if any of them throws, the catch below still
            // prints the message.
            boolean isDebug = AppUtils.isAppDebug(Xlab.getContext());
            String debugId = SPUtils.getString("debugId", "");
            boolean isMyDebugId = debugId.equals(myAndroidId);

            boolean isOutGame = Config.IS_OUT_GAME;

            // "OPEN" prints every message, here and in e.
            if (Config.IS_OPEN_DEBUG.equals("OPEN"))
            {
                Log.d(TAG, message);
                return;
            }

            // In this mode a debuggable build calling d("x") prints nothing, because the debug
            // flag is only consulted after this branch.
            if (isOutGame) {
                if (isForce || isMyDebugId) {
                    Log.d(TAG, message);
                }
                return;
            }

            if (isForce || isDebug || isMyDebugId) {
                Log.d(TAG, message);
            }
        } catch (Exception e) {
            Log.d(TAG, message);
        }
    }

    /**
     * Error 方式打印信息
     *
     * @param message 信息
     */
    public static void e(String message) {
        // A forced message prints on every path in e, so this overload always logs.
        e(true, message);
    }

    public static void e(Boolean isForce, String message) {
        try {
            boolean isDebug = AppUtils.isAppDebug(Xlab.getContext());
            String debugId = SPUtils.getString("debugId", "");
            boolean isMyDebugId = debugId.equals(myAndroidId);

            boolean isOutGame = Config.IS_OUT_GAME;
            if (Config.IS_OPEN_DEBUG.equals("OPEN"))
            {
                Log.e(TAG, message);
                return;
            }

            if (isOutGame) {
                if (isForce || isMyDebugId) {
                    Log.e(TAG, message);
                }
                return;
            }

            if (isForce || isDebug || isMyDebugId) {
                Log.e(TAG, message);
            }
        } catch (Exception e) {
            Log.e(TAG, message);
        }
    }
}
