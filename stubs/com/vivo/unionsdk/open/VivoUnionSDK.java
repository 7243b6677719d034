/*
 * Stand-in for the vivo union SDK (not the real SDK): a local account signs in, exit asks with a
 * plain dialog, pay always answers unpaid, there are no missed orders, and reports are logged.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<VivoAccountCallback> accountCallbacks = new ArrayList<>();

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        Log.i(TAG, "initSdk appId=" + appId + ",debug=" + debug + ",passPrivacy=" + configInfo.passPrivacy);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "onPrivacyAgreed");
    }

    /**
     * Signs in the device's local account, then tells every registered callback.
     */
    public static void login(Activity activity) {
        String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.randomUUID().toString();
        Log.i(TAG, "login uid=" + uid);
        MAIN.post(() -> {
            for (VivoAccountCallback callback : new ArrayList<>(accountCallbacks)) {
                callback.onVivoAccountLogin("vivo_" + uid, uid, token);
            }
        });
    }

    /**
     * The local account signs out, as from the account's own page.
     */
    public static void logout() {
        Log.i(TAG, "logout");
        for (VivoAccountCallback callback : new ArrayList<>(accountCallbacks)) {
            callback.onVivoAccountLogout(0);
        }
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallbacks.add(callback);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "payV2 unpaid");
        MAIN.post(() -> callback.onVivoPayResult(false));
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int resultCode) {
        Log.i(TAG, "payNowV2 unpaid,resultCode=" + resultCode);
        MAIN.post(() -> callback.onVivoPayResult(false));
    }

    public static void queryMissOrderResult(String missOrderNo) {
        Log.i(TAG, "queryMissOrderResult " + missOrderNo + ": none");
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        Log.i(TAG, "registerMissOrderEventHandler");
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void reportOrderComplete(List<String> orders, boolean success) {
        Log.i(TAG, "reportOrderComplete " + orders + ",success=" + success);
    }
}
