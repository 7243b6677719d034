package com.gallavik;

import android.app.Activity;
import android.view.Gravity;

import com.gallavik.ad.BannerAdHelper;
import com.gallavik.ad.FeedAdHelper;
import com.gallavik.ad.HalfInterstitialAdHelper;
import com.gallavik.ad.NativeDialogAdHelper;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.auth.ui.BaseDialog;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.promo.PromoSDK;
import com.gallavik.ui.ChannelDialog;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * JSBridge 的门面：脚本线程的调用在这里转到主线程，再交给各个广告与渠道辅助类。
 */
public class XlabHelper {
    private static final String TAG = "XlabHelper.";

    /**
     * Result hook for reward videos. rewardSuccess tells the script whether to grant the reward.
     */
    public interface Action {
        void onReward(boolean rewardSuccess);
    }

    public static void onEventCustom(String eventId) {
        MobclickAgent.onEvent(Xlab.getContext(), eventId);
    }

    /**
     * Sends the single key/value pair as the event's attribute map.
     */
    public static void onEventCustom(String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(Xlab.getContext(), eventId, map);
    }

    public static void showBannerAd(double gravity) {
        // The script passes numbers as doubles and the cast truncates, so 2.7 becomes position 2
        // (bottom center). A delay of 0 still posts, so the ad shows after the current main-thread
        // work.
        ThreadUtils.runOnUiThreadDelayed(() -> BannerAdHelper.showAd(XlabMean.convertGravity((int) gravity)), 0);
    }

    /**
     * animationMode 暂未使用
     */
    public static void showBannerAd(double gravity, double interval, double animationMode) {
        // Stored truncated to int under banner_interval before the show is posted.
        SPUtils.put("banner_interval", (int) interval);
        showBannerAd(gravity);
    }

    public static void hideBannerAd() {
        ThreadUtils.runOnUiThreadDelayed(BannerAdHelper::hideAd, 0);
    }

    public static void showNativeAd(double nativeAdLocation) {
        ThreadUtils.runOnUiThreadDelayed(() -> NativeDialogAdHelper.showAd(XlabMean.convertGravity((int) nativeAdLocation), 0, 0), 0);
    }

    public static void hideNativeAd() {
        ThreadUtils.runOnUiThreadDelayed(NativeDialogAdHelper::hideAd, 0);
    }

    public static void showFeedInterstitialAd() {
        ThreadUtils.runOnUiThreadDelayed(() -> FeedAdHelper.showAd(Gravity.CENTER, 0, 0), 0);
    }

    public static void showInterstitialAd() {
        showInterstitialAd(0);
    }

    public static void showInterstitialAd(double delaySecond) {
        // Converts seconds to milliseconds, so 1.5 becomes 1500. The true flag marks a spot call,
        // so the HITL_CD cooldown applies.
        ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(true), (long) (delaySecond * 1000));
    }

    /**
     * adLocation is only logged. It does not change which ad is shown.
     */
    public static void showRewardVideoAd(Action action, double adLocation) {
        LogUtils.d(TAG + "showRewardVideoAd,adLocation=" + adLocation);
        ThreadUtils.runOnUiThreadDelayed(() -> RewardVideoAdHelper.showAd(action), 0);
    }

    /**
     * Read on the calling thread, not posted to the main thread.
     */
    public static boolean isRewardVideoAdLoaded() {
        return RewardVideoAdHelper.isAdLoaded();
    }

    public static void onEventRegister() {
        PromoSDK.onEventRegister();
    }

    public static void onEventPurchase() {
        PromoSDK.onEventPurchase();
    }

    public static void appExit() {
        ThreadUtils.runOnUiThreadDelayed(() -> PromoSDK.appExit(ActivityLifecycleTracker.getCurrentActivity()), 0);
    }

    /**
     * 实名认证由 vivo 账号完成，未登录时拉起登录
     */
    public static void showAuthenticationDialog() {
        // Checked on the calling thread. Once the flag is set, no login is started.
        if (Constants.PREF_IS_LOGIN_SUCCESS) {
            LogUtils.d(TAG + "showAuthenticationDialog,is login");
            return;
        }
        ThreadUtils.runOnUiThreadDelayed(() -> PromoSDK.login(ActivityLifecycleTracker.getCurrentActivity(), null), 0);
    }

    public static void showAntiAddictionTips() {
        // The dialog is built inside the post, so it uses whichever activity is on top when the
        // post runs.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            // It has one button and cannot be cancelled, so the user must press the button to
            // close it.
            new BaseDialog(new BaseDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.anti_addiction_title))
                    .setContent(activity.getString(R.string.anti_addiction_tips))
                    .setRightClick(activity.getString(R.string.anti_addiction_ok), (dialog) -> {
                    })
                    .setCancelable(false)).showDialog();
        }, 0);
    }

    public static boolean notInShieldedArea() {
        // Defaults to false, so with no stored value the caller counts as outside the area.
        return !SPUtils.getBoolean("shielded_area", false);
    }

    public static void showTextBut(double code, String privacyPolicy) {
        // The code is truncated from double to int before it reaches ChannelDialog.
        ThreadUtils.runOnUiThreadDelayed(() -> ChannelDialog.SetButDialog(privacyPolicy, (int) code), 0);
    }

    public static void hideTextBut(String code) {
        // The code argument is not read, so any call hides the button.
        ThreadUtils.runOnUiThreadDelayed(ChannelDialog::HideSetBut, 0);
    }
}
