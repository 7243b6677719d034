package com.gallavik.ad;

import android.app.Activity;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/**
 * 半屏插屏广告，加载成功后立即展示
 */
public class HalfInterstitialAdHelper {
    private static final String TAG = "HalfInterstitialAdHelper.";
    private static UnifiedVivoInterstitialAd mAd;

    /**
     * @param isSpot 资源位调用受 HITL_CD 间隔限制，兜底调用不受限制
     */
    public static void showAd(boolean isSpot) {
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d(TAG + "show.Ym switch is close,can not show");
            return;
        }
        if (!SPUtils.getBoolean("game_control_ad_switch", true)) {
            LogUtils.d(TAG + "show.Game switch is close,can not show");
            return;
        }
        if (isSpot) {
            // Time since the last spot show. With nothing stored the base is 0, so the first call
            // passes.
            long cdTime = System.currentTimeMillis() - SPUtils.getLong("HITL_SHOW_TIME", 0);
            // HITL_CD is in seconds, so 30 becomes 30000 ms. Falls back to the constant when no
            // value is stored.
            long needTime = SPUtils.getInt("HITL_CD", Constants.PREF_HALF_INTERSTITIAL_INTERVAL_IGNORE) * 1000L;
            if (cdTime < needTime) {
                LogUtils.d(TAG + "show.Interval too short,cd is " + needTime + "ms,and now interval is " + cdTime + "ms");
                return;
            }
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // Shows only over the game activity, which is matched by class name.
        if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            LogUtils.d(TAG + "show.currentActivity is null or not game activity");
            return;
        }
        LogUtils.d(TAG + "load." + Config.AD_ID_INTERSTITIAL);
        // A new ad is created on every call and replaces mAd, so the callbacks act on the latest
        // instance.
        mAd = new UnifiedVivoInterstitialAd(currentActivity, new AdParams.Builder(Config.AD_ID_INTERSTITIAL).build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.d(TAG + "onAdReady");
                // Shown as soon as it is ready; nothing is preloaded.
                mAd.showAd();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtils.e(TAG + "onAdFailed,error=" + vivoAdError);
            }

            @Override
            public void onAdClick() {
                LogUtils.d(TAG + "onAdClick");
            }

            @Override
            public void onAdShow() {
                LogUtils.d(TAG + "onAdShow");
                // Only spot shows restart the cooldown. Fallback shows leave the stored time
                // unchanged.
                if (isSpot) {
                    SPUtils.put("HITL_SHOW_TIME", System.currentTimeMillis());
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.d(TAG + "onAdClose");
            }
        });
        mAd.loadAd();
    }
}
