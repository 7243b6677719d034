/*
 * Loads one native ad and shows it as a dialog over the game screen. The ad instance, its loading
 * container and the load flags live in static state that every caller shares. loadAd creates a
 * fresh NativeAd, and its callbacks set mAdLoading and isLoaded. showAd checks the global switch,
 * the per-game switch and, for spot shows, a cooldown. It keeps re-posting itself on the UI thread
 * until the ad is ready and the game activity is in front, then starts AdBaseActivity, polls until
 * that page is on top and hands the ad a container laid out there. Closing the ad goes through
 * hideAd, which destroys the instance and starts the next load.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.ui.AdBaseActivity;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeDialogAdHelper {

    /**
     * Only the three load callbacks clear this flag, so loadAd returns early from the moment a
     * load starts until one of them runs.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Built once from the application context and reused as the container for every load; each
     * show instead creates its own FrameLayout on the ad page.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Holds the current ad; it is replaced on each new load and set to null by hideAd.
     */
    private static NativeAd mAd;
    /**
     * Set by onLoaded and cleared by onShown, so isAdLoaded turns false once an ad has been shown
     * even while the instance still exists.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    private static boolean isNeedShow = false;
    public static int TYPE_SPOT = 0;
    public static int TYPE_TIMER = 1;
    private static int mGravity,mHorizontalMargin,mVerticalMargin;

    /**
     * Starts a load only when no ready ad exists, an activity is in front and no load is running.
     * It then destroys the old instance and closes a leftover ad page before creating the new ad.
     */
    public static void loadAd() {
        if (NativeDialogAdHelper.isAdLoaded()) {
            LogUtils.d("Native dialog load."+"Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("Native dialog load."+"currentActivity is null");
            return;
        }
        // getAndSet lets only one caller through until onLoaded, onError or onTimeout clears the
        // flag.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("Native dialog load."+"Is loading,not load again");
            return;
        }
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        // This finishes the current activity only when it is the ad page; for the game activity it
        // does nothing.
        finishADActivity(currentActivity);

        LogUtils.d( "Load native ad.");
        mAd = new NativeAd();
        // The callbacks only update flags: onLoaded marks the ad ready, while errors and timeouts
        // just clear the loading flag so a later loadAd or show retry can start another load.
        mAd.loadAd(currentActivity, mContainer, Config.AD_ID_NATIVE, new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("Native dialog load." +  "success");
                mAdLoading.set(false);
                isLoaded.set(true);
            }

            @Override
            public void onError(String e) {
                LogUtils.e("Native dialog load." +  "error.e=" + e);
                mAdLoading.set(false);
            }

            @Override
            public void onTimeout() {
                LogUtils.d("Native dialog load." + "timeout");
                mAdLoading.set(false);
            }
        });
    }

    /**
     * Ready only when an instance exists, it reports itself loaded, and it has not been shown
     * since its onLoaded.
     */
    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    /**
     * Spot shows are the type that obeys the NTV_CD cooldown and records the show time.
     */
    public static void showAd(final int gravity, final int horizontalMargin, final int verticalMargin) {
        showAd(gravity, horizontalMargin,  verticalMargin , TYPE_SPOT);
    }
    /**
     * Shared retry budget for both retry paths below. It is reset once a show gets past both, so
     * each show waits up to 5 times for the load and up to 50 times for the game activity.
     */
    private static int maxLoadNum = 0;
    /**
     * Callers get no result from any early return, and any exception thrown before the ad page is
     * started is caught and only logged at the end.
     */
    public static void showAd(final int gravity, final int horizontalMargin, final int verticalMargin, final int type){
        try{
            //总开关没开，不显示
            if (!Constants.PREF_CAN_SHOW_AD) {
                LogUtils.d("Native dialog show."+"Ym switch is close,can not show");
                return;
            }
            //单个游戏开关没开，不显示
            if (!SPUtils.getBoolean("game_control_ad_switch", true)){
                LogUtils.d("Native dialog show."+"Game switch is close,can not show");
                return;
            }

            long currentTime = System.currentTimeMillis();
            if (type == TYPE_SPOT) {
                long lastTime=SPUtils.getLong("NATIVE_SHOW_TIME",0);
                //app设置的时间间隔cd,单位毫秒
                long needTime=SPUtils.getInt("NTV_CD", AdConstants.getLocalNtvInterval())*1000L;
                //当前时间与app上次显示时间间隔小于友盟设置的时间间隔，不显示
                long cdTime=(currentTime-lastTime);
                // Example: with NTV_CD at 30 the wait is 30000 ms, so a spot show 12000 ms after
                // the saved NATIVE_SHOW_TIME returns here and one 31000 ms after goes on. With no
                // saved time, lastTime is 0 and the first show passes.
                if(cdTime<needTime){
                    LogUtils.d("Native dialog show."+"Interval too short,umeng set cd is "+needTime+"ms"+",and now interval is "+cdTime+"ms");
                    return;
                }
            }
            //没有加载，加载广告并投递任务，稍后再显示广告
            if(!isAdLoaded()){
                LogUtils.d("Native dialog show."+"Is unload,goto load");
                // Every retry reaches loadAd again, but its getAndSet guard keeps a single load in
                // flight.
                loadAd();
                // Example: starting from 0, up to five retries run 500 ms apart, about 2.5 s in
                // all, before this show is dropped.
                if(maxLoadNum<5){
                    maxLoadNum++;
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity,horizontalMargin, verticalMargin, type),500);
                }
                return;
            }
            final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
            LogUtils.d("currentActivity="+currentActivity);
            // The dialog appears only over the activity whose class name matches AppUtils' game
            // activity. Otherwise it retries every second while the shared counter, which already
            // includes any load retries, is below 50.
            if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                LogUtils.d("Native dialog show."+"currentActivity is null or not game activity."+maxLoadNum);
                if(maxLoadNum<50){
                    maxLoadNum++;
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity,horizontalMargin, verticalMargin, type),1000);
                }
                return;
            }
            // Reset here so the next show starts with the full retry budget.
            maxLoadNum = 0;
            // The ad box is 320 dp wide and as tall as its content; a margin is set only on a side
            // that gravity anchors to.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SizeUtils.dp2px(320), FrameLayout.LayoutParams.WRAP_CONTENT);

            // START is tested before END and TOP before BOTTOM, so at most one horizontal and one
            // vertical margin is set. Example: gravity BOTTOM|END with margins 10 and 20 sets
            // rightMargin to dp2px(10) and bottomMargin to dp2px(20).
            if ((gravity & Gravity.START) == Gravity.START) {
                params.leftMargin = SizeUtils.dp2px(horizontalMargin);
            }else if ((gravity & Gravity.END) == Gravity.END) {
                params.rightMargin = SizeUtils.dp2px(horizontalMargin);
            }

            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                params.topMargin = SizeUtils.dp2px(verticalMargin);
            }else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                params.bottomMargin = SizeUtils.dp2px(verticalMargin);
            }
            params.gravity = gravity;
            //广告部分

            if (currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                Intent intent = new Intent(currentActivity, AdBaseActivity.class);
                currentActivity.startActivity(intent);
                Handler handler = new Handler();
                //延时500毫秒，等待广告页面启动
                handler.postDelayed(new Runnable() {
                    // Counts re-checks for this one show; each show builds a new runnable, so the
                    // count starts at 0 again.
                    private int waitNum = 0;

                    @Override
                    public void run() {
                        Activity topActivity = ActivityLifecycleTracker.getCurrentActivity();
                        if( topActivity != null){
                            LogUtils.d("topActivity="+topActivity);
                            // If AdBaseActivity is not in front yet, this check runs again after
                            // 600ms, up to 50 times, for the ad page already started above.
                            if(!topActivity.getClass().getName().equals("com.gallavik.ui.AdBaseActivity")){
                                // After 50 re-checks, roughly 30 s on top of the first 500 ms, the
                                // show is abandoned.
                                if (waitNum++ < 50) {
                                    ThreadUtils.runOnUiThreadDelayed(this, 600);
                                }
                                return;
                            }
                        }else{
                            // With no activity in front the show ends here and is not retried.
                            LogUtils.d("topActivity is null");
                            return;
                        }
                        LogUtils.d("Native dialog show ad");

                        // The ad page gets a fresh container with the params computed above, so
                        // each show has its own view.
                        final FrameLayout container = new FrameLayout(topActivity);
                        topActivity.addContentView(container, params);
                        // mAd is read when this runnable runs, so it is whichever instance is
                        // current after the waits.
                        mAd.showAd(topActivity, container, new AdShowListener() {
                            @Override
                            public void onShown() {
                                LogUtils.d("Native dialog show."+ "success");
                                // Marks the ad as used, so isAdLoaded turns false and the next
                                // show starts a new load.
                                isLoaded.set(false);
                                if(type == TYPE_SPOT){
                                    // Only spot shows start the cooldown; timer shows leave
                                    // NATIVE_SHOW_TIME untouched.
                                    SPUtils.put("NATIVE_SHOW_TIME", System.currentTimeMillis());
                                }
                            }

                            @Override
                            public void onClose() {
                                LogUtils.d("Native dialog show."+ "close");
                                // hideAd destroys this instance and starts the next load before
                                // the ad page is finished.
                                hideAd();
                                finishADActivity(topActivity);
                            }

                            @Override
                            public void onRewarded() {
                                LogUtils.d("Native dialog show."+ "rewarded");
                            }

                            @Override
                            public void onError(String e) {
                                LogUtils.e("Native dialog show."+  "error,e=" +e);
                                // Unlike onClose, this neither destroys the ad nor starts a new
                                // load; it only closes the ad page.
                                finishADActivity(topActivity);
                            }
                        });
                    }
                }, 500);
            }
        }catch (Exception e){
            LogUtils.d("Show native dialog error,e="+e);
        }
    }

    /**
     * The activity is matched by class name; null or any other activity is left alone.
     */
    private static void finishADActivity(Activity activity) {
        if (activity != null && activity.getClass().getName().equals("com.gallavik.ui.AdBaseActivity")) {
            activity.finish();
        }
    }

    /**
     * Destroys the current ad and starts the next load at once; that load still returns early when
     * no activity is in front or a load is already running.
     */
    public static void hideAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        // 隐藏时重新加载
        loadAd();
    }

}
