/*
 * Runs the launch sequence for SplashActivity: on its first resume it shows the privacy agreement,
 * then requests permissions, then initialises third-party SDKs, saves the device ID and starts ad
 * loading. The splash ad callbacks, an 8-second fallback timer and a configuration switch all lead
 * to launch, which waits for readiness flags on one channel, then starts the game activity or
 * hands off to a feed splash ad. Static flags (isInit, isXiaomiInitEnd, isGOEnd, mAdLoading,
 * isShowingDialog) coordinate these repeated and delayed calls, all scheduled through ThreadUtils
 * UI-thread delays. For some channels launch also starts a network poll that repeats every 10
 * seconds and shows a blocking dialog while offline.
 */
package com.gallavik.internal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.ad.AdLoadListener;
import com.gallavik.ad.AdShowListener;
import com.gallavik.ad.FeedSplashAdHelper;
import com.gallavik.ad.SplashAd;
import com.gallavik.promo.PromoSDK;
import com.gallavik.ui.SplashActivity;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.NetCheckUtil;
import com.gallavik.utils.PermissionUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;
import com.gallavik.utils.TimeUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityTracker {
    private static final String TAG = "ActivityTracker";
    /**
     * True while a splash ad load is in flight; cleared on load, error or timeout, so a second
     * loadSplashAd call during loading only logs.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Hash code of the last splash instance handled, so repeated resumes of the same instance do
     * not show the agreement again; a new splash instance has a different hash and runs the whole
     * flow again.
     */
    private static final AtomicLong currentActivityHashCode = new AtomicLong(0);

    /**
     * Set after SDK init and ad loading have been started in the permission callback; launch waits
     * on it for one channel value.
     */
    private static boolean isInit = false;
    private static boolean isLogin = false;
    /**
     * Never set in this class; while it or isInit is false, launch keeps rescheduling itself under
     * the gated channel.
     */
    public static boolean isXiaomiInitEnd = false;

    /**
     * Set by launch once it commits to leaving the splash, so the 8-second checkIsGoEnd fallback
     * does nothing after an ad close or error has already launched.
     */
    private static boolean isGOEnd = false;
    private static Activity mActivity;
    /**
     * Keeps at most one network dialog on screen; cleared by either button or when showing fails.
     */
    private static boolean isShowingDialog = false;

    /**
     * Called from ActivityLifecycleTracker on every resume; only the splash activity starts the
     * flow.
     */
    public static void onActivityResumed(Activity activity) {
        String launcherActivityName = SplashActivity.class.getName();
        LogUtils.d("launcherActivityName = " + launcherActivityName);
        //如果是启动页
        if (activity.getClass().getName().equals(launcherActivityName)) {
            LogUtils.d("User agreement");
            if (currentActivityHashCode.get() == activity.hashCode())
                return;
            LogUtils.d("Show agreement");
            currentActivityHashCode.set(activity.hashCode());
            //展示用户协议
            PrivacyAgreement.showPrivacyAgreement(() -> {
                // Stays empty when is_first is false, so later launches pass an empty array to
                // PermissionUtils.request.
                String[] permissions = new String[0];
                boolean isFirst = SPUtils.getBoolean("is_first", true);
                LogUtils.d("Show Permission is " + isFirst);
                //首次启动时请求权限，vivo渠道不请求
                if (isFirst) {
                    // PromoSDK decides whether location is requested; a channel match on
                    // Config.CHANNEL replaces either list with an empty array.
                    if (PromoSDK.doNotRequestLocationPermission()) {
                        permissions = (Config.CHANNEL.contains("vivo") ? new String[]{} : new String[]{Manifest.permission.READ_PHONE_STATE
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    } else {
                        permissions = (Config.CHANNEL.contains("vivo") ? new String[]{} : new String[]{Manifest.permission.READ_PHONE_STATE
                                , Manifest.permission.ACCESS_FINE_LOCATION
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                    LogUtils.d("ActivityTracker"  + "permissions=" + permissions.toString());
                }
                // SDK setup runs inside the permission callback, after both the agreement and the
                // permission step; is_first is written only here, so the permission list is asked
                // for again on every launch until this callback has run.
                PermissionUtils.request(activity, permissions, (args) -> {
                    LogUtils.d("onRequestPermissionsResult");

                    //用户同意协议之后，才初始化第三方sdk
                    Xlab.initUmeng(activity.getApplicationContext());
                    Xlab.initAdSDK(activity.getApplicationContext());
                    Xlab.initEvent(activity.getApplicationContext());

                    //先保存debug id之后再广告加载
                    saveDebugId(activity);
                    //加载各种广告
                    loadAd(activity);

                    // Set only after loadAd has started the ads, so under the gated channel any
                    // launch reached before this point reschedules itself every 500 ms.
                    isInit = true;
                    SPUtils.put("is_first", false);
                });
            });
        }
    }

    /**
     * 检查是否可以去登录界面
     */
    private static void checkGotoChannel(Activity activity) {
        LogUtils.d("checkGotoChannel " + "isLogin = " + isLogin);
        if(Config.CHANNEL.equals("xiaomi_xiaomi")) {
            if(activity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                if (!isLogin) {
                    if (isInit && isXiaomiInitEnd) {
                        isLogin = true;
                        LogUtils.d("goto login");
                        ThreadUtils.runOnUiThreadDelayed(() -> PromoSDK.login(activity, null), 500);
                    } else {
                        ThreadUtils.runOnUiThreadDelayed(() -> checkGotoChannel(activity), 500);
                    }
                }
            }
        }
    }

    //保存debug模式的ID
    private static void saveDebugId(Activity activity) {
        String id = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        SPUtils.put("debugId", id);
        LogUtils.d(true, "androidId=" + id);
    }

    private static void loadAd(Activity activity) {
        // 启动屏开屏广告
        loadSplashAd(activity);
        // Ad caching starts right after the splash load is kicked off, without waiting for its
        // result.
        Xlab.cacheAd();
    }

    /**
     * 开屏广告
     */
    private static void loadSplashAd(Activity activity) {
        LogUtils.d("Show splash AD");
        try {
            // kaiping_key defaults to false for the one channel equal to the checked value and
            // true for all others, so that channel shows no splash ad unless the key has been
            // stored as true.
            boolean isSplashAd ;
            if(Config.CHANNEL.equals("xiaomi_xiaomi")) {
                isSplashAd = SPUtils.getBoolean("kaiping_key", false);
            } else {
                isSplashAd = SPUtils.getBoolean("kaiping_key", true);
            }

            if (!isSplashAd) {
                LogUtils.d("PREF_KAIPING_KEY is " + isSplashAd + ",not show splash AD");
                // With the splash switched off, the game is launched after a fixed 2-second delay.
                ThreadUtils.runOnUiThreadDelayed(()->launch(activity), 2000);
                return;
            }

            long countDown = 8000L;
            LogUtils.d("Splash count down " + countDown);
            // Fallback timer: checkIsGoEnd runs 8 s later whatever the ad does, and launches if
            // nothing else has.
            ThreadUtils.runOnUiThreadDelayed(() -> checkIsGoEnd(activity), countDown);
            if (!mAdLoading.get()) {
                mAdLoading.set(true);
                // The ad renders into a full-screen FrameLayout added on top of the splash's
                // existing content.
                FrameLayout container = new FrameLayout(activity);
                activity.addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                SplashAd splashAd = new SplashAd();
                splashAd.loadAndShowAd(activity, Config.AD_ID_SPLASH, container, new AdLoadListener() {
                    @Override
                    public void onLoaded() {
                        LogUtils.d("Splash AD loaded");
                        // A successful load does not launch; the game starts from onClose, a show
                        // error, or the 8-second fallback.
                        mAdLoading.set(false);
                    }

                    @Override
                    public void onError(String e) {
                        LogUtils.d("Splash AD error,e=" + e);
                        mAdLoading.set(false);
                        launch(activity);
                    }

                    @Override
                    public void onTimeout() {
                        LogUtils.d("Splash AD timeout");
                        mAdLoading.set(false);
                        launch(activity);
                    }
                }, new AdShowListener() {
                    @Override
                    public void onShown() {
                        LogUtils.d("Splash AD shown");
                    }

                    @Override
                    public void onClose() {
                        LogUtils.d("Splash AD close");
                        launch(activity);
                    }

                    @Override
                    public void onRewarded() {
                        LogUtils.d("Splash AD rewarded");
                    }

                    @Override
                    public void onError(String e) {
                        LogUtils.d("Splash AD error,e=" + e);
                        launch(activity);
                    }
                });
            } else {
                LogUtils.d("Splash is showing");
            }
        } catch (Exception e) {
            // Any exception while setting up the ad falls back to launching immediately.
            LogUtils.e("Show splash AD error,e=" + e);
            launch(activity);
        }
    }

    /**
     * 判断是否去游戏界面
     */
    private static void checkIsGoEnd(Activity activity) {
        // Does nothing if launch already ran; channels containing one value never launch from here
        // and rely on the ad callbacks, and channels containing another get an extra 100 ms delay.
        if (!isGOEnd) {
            LogUtils.d("Splash timeout");

            if(!Config.CHANNEL.contains("xiaomi")){
                if(Config.CHANNEL.contains("oppo")) {
                    // OPPO渠道延迟跳转
                    ThreadUtils.runOnUiThreadDelayed(()->{
                        LogUtils.d("Splash timeout and goto launch");
                        launch(activity);
                    }, 100);

                } else {
                    LogUtils.d("Splash timeout and goto launch");
                    launch(activity);
                }
            }
        }
    }

    /**
     * Reached from the ad callbacks, the 8-second fallback, the 2-second no-splash path and the
     * catch handler, so it can be called more than once.
     */
    public static void launch(Activity activity) {
        // Under the gated channel this retries every 500 ms until isInit and isXiaomiInitEnd are
        // both true, with no retry limit.
        if(Config.CHANNEL.equals("xiaomi_xiaomi") && (!isInit || !isXiaomiInitEnd)) {
            LogUtils.d( "Xiaomi not ready");
            Activity retryActivity = activity;
            ThreadUtils.runOnUiThreadDelayed(() -> launch(retryActivity), 500);
            return;
        }

        // Returns without navigating once SplashActivity.SPLASH_ACTIVITY_IS_GAMEOVER is set.
        if(SplashActivity.SPLASH_ACTIVITY_IS_GAMEOVER){
            LogUtils.d("Launch.Splash is game over");
            return;
        }

        // If the passed activity is going away, the instance from
        // SplashActivity.getSplashActivity() is used instead, and nothing happens when there is
        // none.
        if(activity.isFinishing() || activity.isDestroyed()) {
            LogUtils.d("Launch.Activity is finishing or destroyed");
            if(SplashActivity.getSplashActivity() == null) {
                LogUtils.d("Launch.SplashActivity is null");
                return;
            }
            LogUtils.d("Launch.User splashActivity");
            activity = SplashActivity.getSplashActivity();
        }

        if(Config.CHANNEL.contains("xiaomi")) {
            // Starts the network poll 5 s later, once for each launch call that gets this far.
            ThreadUtils.runOnUiThreadDelayed(() -> checkNetAlways(), 5000);
        }

        Constants.PREF_IS_GOTO_GAME = true;
        LogUtils.d("Launch.goto " + AppUtils.getUnityActivityName());
        String className = AppUtils.getUnityActivityName();
        if (className.isEmpty()) {
            className = "com.unity3d.player.UnityPlayerActivity";
        }
        // Set before the navigation branches so a later checkIsGoEnd treats the launch as done.
        isGOEnd = true;

        // 是否展示信息流开屏广告
        if (SPUtils.getInt("is_show_feed_splash", 0) == 1) {
            LogUtils.d("Launch.goto feed splash");
            FeedSplashAdHelper.setGotoActivity(className);
            ThreadUtils.runOnUiThreadDelayed(() -> FeedSplashAdHelper.showAd(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0), 100);
        } else {
            LogUtils.d("Launch.goto " + className);
            gotoGame(activity, className);
            activity.finish();
        }
    }

    /**
     * 判断网络是否可用，不可用时轮询检测
     */
    private static void checkNetAlways() {
        // Reschedules itself before checking, so polling continues every 10 s even if the check or
        // dialog throws; the dialog only appears while isBackstage is false.
        Activity activity = ActivityLifecycleTracker.getCurrentActivity();
        ThreadUtils.runOnUiThreadDelayed(() -> checkNetAlways(), 10000);
        if (!NetCheckUtil.checkNet(activity)) {
            if(!ActivityLifecycleTracker.isBackstage) {
                LogUtils.d("checkNetAlways is false");
                showNetTipsDialog();
            }
        }
    }

    private static void showNetTipsDialog() {
        try {
            if(isShowingDialog) {
                LogUtils.d("isShowingDialog is " + isShowingDialog);
                return;
            }
            // Both the toast and the dialog use the most recently resumed activity from
            // ActivityLifecycleTracker.
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            Toast.makeText(activity, "网络异常，请重新检查网络！", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("温馨提示：");
            builder.setMessage("网络异常，请重新检查网络！");
            builder.setCancelable(false);
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The acknowledge button re-checks the network and reopens the dialog at once
                    // if it is still down.
                    isShowingDialog = false;
                    if (!NetCheckUtil.checkNet(activity)) {
                        showNetTipsDialog();
                    }
                }
            });
            builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isShowingDialog = false;
                    activity.finish();
                }
            });
            // Set before show so a poll arriving while the dialog is up returns early; the catch
            // clears it if building or showing fails.
            isShowingDialog = true;
            builder.show();
        } catch (Exception e) {
            isShowingDialog = false;
            LogUtils.d("showNetTipsDialog is error = " + e);
        }
    }

    public static void gotoGame(Activity activity, String packageName) {
        try {
            // Records the first-open time before the ad cooldown, the delayed login and the
            // activity start.
            TimeUtils.setFirstOpenTime();
            //首次打开后，冷却时间内不展示广告
            int openCd = SPUtils.getInt("first_show_ad_cd", 0);
            // Example: first_show_ad_cd of 30 keeps Constants.PREF_CAN_SHOW_AD false for 30,000
            // ms, then sets it back to true.
            if(openCd > 0) {
                LogUtils.d("openCd=" + openCd + ",ad is close");
                Constants.PREF_CAN_SHOW_AD = false;
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    LogUtils.d("openCd=" + openCd + ",ad is open");
                    Constants.PREF_CAN_SHOW_AD = true;
                }, openCd * 1000L);
            }
            //延迟调用登录
            ThreadUtils.runOnUiThreadDelayed(() -> PromoSDK.login(activity, null), 1500L);
            //跳转游戏界面
            activity.startActivity(new Intent(activity, Class.forName(packageName)));
        } catch (ClassNotFoundException e) {
            // Only a missing class is caught; the login is already scheduled when the lookup
            // fails.
            LogUtils.e("ActivityTracker" + "gotoGame error,e=" + e);
        }
    }
}
