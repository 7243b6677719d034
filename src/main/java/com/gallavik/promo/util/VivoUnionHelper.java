/*
 * Thin static wrappers over VivoUnionSDK for start-up, login, payment, missed-order queries, role
 * reports and order-completion reports. initSdk builds a VivoConfigInfo whose privacy flag comes
 * from the "privacyPass" key in SpUtil, so SpUtil must be set up first. The reportOrderComplete
 * overloads all lead to the list-and-flag form.
 */
package com.gallavik.promo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionHelper {

    private static final String TAG = "VivoUnionHelper.";
    private static final boolean PRIVACY_EXIT = true;

    //隐私协议是否已通过，取自本地缓存
    public static void initSdk(Context context, String appId, boolean debug) {
        // A missing key gives false, so the SDK is told privacy has not been passed.
        boolean privacyPass = SpUtil.getInstance().getBoolean("privacyPass", false);
        VivoConfigInfo configInfo = new VivoConfigInfo();
        configInfo.setPassPrivacy(privacyPass);
        VivoUnionSDK.initSdk(context, appId, debug, configInfo);
    }

    //补单处理
    public static void queryMissOrderResult(String missOrderNo) {
        // Passes the missed order number to the SDK, which looks up its result.
        VivoUnionSDK.queryMissOrderResult(missOrderNo);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int resultCode) {
        // resultCode goes to the SDK unchanged.
        VivoUnionSDK.payNowV2(activity, payInfo, callback, resultCode);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void reportOrderComplete(List<String> orders) {
        // A null or empty list returns without calling the SDK; any other list is reported with
        // success true.
        if (orders == null || orders.isEmpty()) {
            return;
        }
        reportOrderComplete(orders, true);
    }

    public static void reportOrderComplete(String orderNum, boolean success) {
        if (TextUtils.isEmpty(orderNum)) {
            return;
        }
        // Wraps one order in a list, so "A1" with false becomes ["A1"] with false.
        List<String> orders = new ArrayList<>();
        orders.add(orderNum);
        reportOrderComplete(orders, success);
    }

    public static void reportOrderComplete(List<String> orders, boolean success) {
        // No checks happen here, so the list and flag reach the SDK as given.
        VivoUnionSDK.reportOrderComplete(orders, success);
    }

}
