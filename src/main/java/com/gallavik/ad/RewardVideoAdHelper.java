/*
 * Loads and shows the rewarded video over the game activity through one static RewardVideoAd, with
 * flags that every caller shares. loadAd creates a fresh instance unless an ad is ready or a load
 * is in flight, and reports load events through XlabHelper. showAd checks the switches, waits for
 * a load on a stepped retry schedule, then shows the ad. It turns the show callbacks into an
 * action.onReward result. Once a show succeeds, the next load starts straight away, except on one
 * channel.
 */
package com.gallavik.ad;

import android.app.Activity;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.XlabHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoAdHelper {

    /**
     * Set while a load is in flight and cleared by any of the three load callbacks; loadAd returns
     * early while it is set.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    private static final AtomicBoolean mAdShowing = new AtomicBoolean();
    private static RewardVideoAd mAd;
    /**
     * Set by onLoaded and cleared once the ad starts playing or fails to show; it is the only
     * readiness test here.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    private static boolean isFirstError = true;
    /**
     * Cleared after a reward or a show error, so a later onClose for the same show does not report
     * a second result.
     */
    private static boolean isFirstBack;

    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("RewardVideo load.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("RewardVideo load."+"currentActivity is null");
            return;
        }
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("RewardVideo load."+"Is loading,not load again");
            return;
        }

        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        LogUtils.d("RewardVideo load."  + "222");
        XlabHelper.onEventCustom("AD_REWARD_LOAD");
        mAd = new RewardVideoAd();

        // RewardVideoAd.loadAd does not use the container, so null is passed.
        mAd.loadAd(currentActivity, null,Config.AD_ID_REWARD_VIDEO,new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("RewardVideo load." +  "success");
                mAdLoading.set(false);
                isLoaded.set(true);
                XlabHelper.onEventCustom("AD_REWARD_LOAD_SUCCESS");
            }

            @Override
            public void onError(String e) {
                LogUtils.e("RewardVideo load." +  "error.e=" +e);
                mAdLoading.set(false);
                XlabHelper.onEventCustom("AD_REWARD_LOAD_FAIL","AD_PARA_MSG",e);
            }

            @Override
            public void onTimeout() {
                LogUtils.d("RewardVideo load." + "timeout");
                mAdLoading.set(false);
                XlabHelper.onEventCustom("AD_REWARD_LOAD_FAIL","AD_PARA_MSG","timeout");
            }
        });
    }

    public static boolean isAdLoaded() {
        return isLoaded.get();
    }
    private static int maxNum = 0;
    /**
     * If ads are off for this game, the caller is rewarded at once. If the global switch is off,
     * or the game activity is not in front, action gets no callback.
     */
    public static void showAd(final XlabHelper.Action action) {
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d("RewardVideo show."+"Ym switch is close,can not show");
            return;
        }
        //单个游戏开关没开，不显示
        if (!SPUtils.getBoolean("game_control_ad_switch", true)){
            LogUtils.d("RewardVideo show."+"Game switch is close,can not show");
            if (action != null) {
                LogUtils.d( "RewardVideo show."+ "onReward true");
                action.onReward(true);
            }
            return;
        }
        //没有加载，加载广告并投递任务，稍后再显示广告
        if(!isAdLoaded()){
            // Only the first try starts a load. Then maxNum 1 to 4 retry every 500 ms and 5 to 29
            // every 1000 ms, so the wait lasts about 0.5 + 2 + 25 = 27.5 s before action gets
            // false.
            if(maxNum==0){
                LogUtils.d("RewardVideo show."+"Is unload,goto load."+maxNum);
                maxNum++;
                loadAd();
                ThreadUtils.runOnUiThreadDelayed(() -> showAd(action),500);
                return;
            }
            if(maxNum<5){
                maxNum++;
                ThreadUtils.runOnUiThreadDelayed(() -> showAd(action),500);
                return;
            }
            if(maxNum<30){
                maxNum++;
                ThreadUtils.runOnUiThreadDelayed(() -> showAd(action),1000);
                return;
            }
            // Reset so the next showAd starts the schedule over.
            maxNum=0;
            // 重试用完仍未加载，告诉调用方没有奖励
            if (action != null) {
                action.onReward(false);
            }
            return;
        }else{
            maxNum=0;
        }


        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // The ready ad is kept for a later call, but this action receives no result.
        if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            LogUtils.d("RewardVideo show."+"currentActivity is null or not game activity");
            return;
        }

        XlabHelper.onEventCustom("AD_REWARD_SHOW");
        LogUtils.d("RewardVideo show ad,currentActivity="+currentActivity);
        // Armed before each show so that the first reward or error is the one reported.
        isFirstBack = true;
        mAd.showAd(currentActivity, null, new AdShowListener() {
            @Override
            public void onShown() {
                LogUtils.d( "RewardVideo show. success");
                isFirstError = true;
                isLoaded.set(false);
                //oppo不用预加载
                if (!Config.CHANNEL.split("_")[1].equals("oppo")) {
                    loadAd();
                }
                XlabHelper.onEventCustom("AD_REWARD_SHOW_SUCCESS");
            }

            @Override
            public void onClose() {
                LogUtils.d( "RewardVideo show. close");
                mAdShowing.set(false);
                // A close with no earlier reward or error reports false; after a reward,
                // isFirstBack is false and nothing more is sent.
                if (action != null && isFirstBack) {
                    action.onReward(false);
                }
            }

            @Override
            public void onRewarded() {
                LogUtils.d("RewardVideo show. rewarded");
                if (action != null) {
                    if (isFirstBack) {
                        action.onReward(true);
                    }
                    isFirstBack = false;
                }

            }

            @Override
            public void onError(String e) {
                LogUtils.e("RewardVideo show. error,e=" +e);
                mAdShowing.set(false);
                // Clearing isLoaded makes the next showAd start a new load.
                isLoaded.set(false);
                if (action != null) {
                    if (isFirstBack) {
                        action.onReward(false);
                    }
                    isFirstBack = false;
                }
                XlabHelper.onEventCustom("AD_REWARD_SHOW_FAIL","AD_PARA_MSG",e);
            }
        });
    }
}
