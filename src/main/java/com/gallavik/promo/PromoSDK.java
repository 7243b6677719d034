/*
 * Static facade that connects the app's promotion hooks to the Vivo union SDK. init reads the app
 * id from Config, prepares SpUtil storage, then calls VivoUnionHelper.initSdk, which reads its
 * privacy flag from that storage. Many lifecycle and event hooks are empty or return fixed values.
 * login starts the SDK login and registers an account callback that keeps the shared
 * Constants.PREF_IS_LOGIN_SUCCESS flag up to date. appExit shows the SDK exit dialog, throttled
 * through the static exitTime.
 */
package com.gallavik.promo;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.gallavik.Callback;
import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.promo.util.SpUtil;
import com.gallavik.promo.util.VivoUnionHelper;
import com.gallavik.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PromoSDK {

    /**
     * Set to true each time init runs.
     */
    private static final AtomicBoolean init = new AtomicBoolean();

    private static final String TAG = "VIVO.";

    /**
     * Always true, telling callers to skip the location permission request.
     */
    public static boolean doNotRequestLocationPermission() {
        return true;
    }

    public static void onWatchAppAd() {
    }

    /**
     * Always true, so callers always show the privacy agreement.
     */
    public static boolean showPrivacyAgreement() {
        return true;
    }

    public static void onEventRegister() {
    }

    public static void onEventPurchase() {
    }

    public static void onNextDayStay() {
    }

    public static void init(Context context) {
        LogUtils.d(TAG + "init");
        try {
            init.getAndSet(true);
            final String appId = Config.PROMO_APP_ID;
            LogUtils.d(TAG + "start init,appSecret=" + appId);
            // Must come before initSdk, which reads the stored privacyPass value through SpUtil.
            SpUtil.getInstance().init(context);
            VivoUnionHelper.initSdk(context, appId, false);
        } catch (Exception e) {
            LogUtils.e(TAG + "init,error,e=" + e);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onActivityStopped() {
    }

    public static void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
    }

    /**
     * Time of the last accepted appExit call; starting at 0 means the first call always passes the
     * 200 ms check.
     */
    private static long exitTime = 0;

    public static void more(Activity activity) {
        LogUtils.d(TAG + "more");

    }

    /**
     * The SDK is told about consent before the callback runs; callback is called without a check,
     * so it must not be null.
     */
    public static void onUserAgreed(Activity activity, Callback callback) {
        LogUtils.d(true, TAG + "onUserAgreed");
        VivoUnionSDK.onPrivacyAgreed(activity);
        callback.callback();
    }

    public static void login(Activity activity, Callback callback) {
        try {
            LogUtils.d(true, TAG + "login");
            VivoUnionSDK.login(activity);
            // Logout clears the login flag and cancel only logs; on login the flag is set and
            // callback runs only if it is not null.
            VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {

                @Override
                public void onVivoAccountLoginCancel() {
                    LogUtils.d(TAG + "onVivoAccountLoginCancel");
                }

                @Override
                public void onVivoAccountLogout(int code) {
                    LogUtils.d(TAG + "onVivoAccountLogout,code=" + code);
                    Constants.PREF_IS_LOGIN_SUCCESS = false;
                }

                @Override
                public void onVivoAccountLogin(String userName, String uid, String authToken) {
                    LogUtils.d(TAG + "onSuccess,userName=" + userName + ",uid=" + uid);
                    Constants.PREF_IS_LOGIN_SUCCESS = true;
                    if (callback != null) {
                        LogUtils.d(true, TAG + "login callback success.");
                        callback.callback();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG + "login error.e=" + e);
        }
    }


    public static void appExit(Activity activity) {
        // Calls less than 200 ms apart are dropped: with calls at 1000, 1150 and 1250 ms, the one
        // at 1150 is ignored and the one at 1250 goes through, because exitTime only moves on
        // accepted calls.
        if (System.currentTimeMillis() - exitTime < 200) {
            LogUtils.d(TAG + "exit.frequent call.");
            return;
        }
        exitTime = System.currentTimeMillis();
        LogUtils.d(TAG + "start exit");
        VivoUnionSDK.exit(activity, new VivoExitCallback() {

            @Override
            public void onExitConfirm() {
                LogUtils.d(TAG + "appExit onExitConfirm");
                // Only a confirmed exit finishes the activity; cancelling leaves it running.
                activity.finish();
            }

            @Override
            public void onExitCancel() {
                LogUtils.d(TAG + "appExit onExitCancel");
            }
        });

    }

}
