/*
 * A second native feed slot that FeedAdHelper alternates with, built the same way: one static
 * FeedAd and one static container. Its load retries once with the last id and then falls back to
 * the half interstitial, and its show attaches the container to the game activity. It keeps its
 * own loaded and showing state but reads and writes FeedAdHelper.insertIsShowing, so an ad showing
 * in either slot blocks the other. It has no cooldown check and no special layout, and when showAd
 * finds nothing loaded it loads with needShow true so the callback calls showAd again.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdHelper2 {
        private static final String TAG = "FeedAdHelper2.";
        private static final AtomicBoolean mAdLoading = new AtomicBoolean();
        /**
         * This helper's own container, reused across shows and moved between activities by
         * detaching it first.
         */
        private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
        /**
         * Set by onLoaded and cleared by onShown, so a shown ad counts as not loaded.
         */
        private static final AtomicBoolean isLoaded = new AtomicBoolean();
        private static FeedAd mAd;
        /**
         * Set on show and cleared on close, reward or show error; while it is true, showAd
         * returns.
         */
        private static boolean isShowing = false;

        public static void loadAd() {
            loadAd(false, false);
        }

        public static void loadAd(boolean needShow, boolean needUseLastId) {
            loadAd(needShow, needUseLastId, 0, 0, 0, 0);
        }

        /**
         * Works like FeedAdHelper.loadAd without paras: it skips when already loaded or no
         * activity is current, destroys the old instance, loads into mContainer and passes the
         * placement on to showAd or to the retry.
         */
        public static void loadAd(boolean needShow, boolean needUseLastId, int gravity, int horizontalMargin, int verticalMargin,int type) {
            if (isAdLoaded()) {
                LogUtils.d(TAG + "Feed2 load.Is loaded,not load again");
                return;
            }
            Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
            if (currentActivity == null) {
                LogUtils.d(TAG + "load.currentActivity is null");
                return;
            }
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
            }
            mAd = new FeedAd();
            String id = AdUtils.getFeedId("native", needUseLastId);
            LogUtils.d(TAG + "load.feedId is " + id);
            mAd.loadAd(currentActivity, mContainer, id, new AdLoadListener() {
                @Override
                public void onLoaded() {
                    LogUtils.d(TAG+"load.success");
                    mAdLoading.set(false);
                    isLoaded.set(true);
                    LogUtils.d(TAG + "load2.needShow is " + needShow);
                    // True only for loads started by showAd.
                    if (needShow) {
                        showAd(gravity, horizontalMargin, verticalMargin,type);
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.e(TAG + "load.error.e=" + e);
                    mAdLoading.set(false);
                    // Retries once with the last id and the same placement. After that it falls
                    // back to the half interstitial after 10 ms.
                    if (!needUseLastId) {
                        LogUtils.e(TAG + "load.error.use last id");
                        loadAd(needShow, true, gravity, horizontalMargin, verticalMargin, type);
                    } else {
                        ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 10);
                    }
                }

                @Override
                public void onTimeout() {
                    LogUtils.e(TAG + "load.timeout");
                    if (!needUseLastId) {
                        LogUtils.e(TAG + "load.timeout.use last id");
                        loadAd(needShow, true, gravity, horizontalMargin, verticalMargin, type);
                    } else {
                        ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 10);
                    }
                }
            });
        }

        /**
         * All three must hold, and onShown clears isLoaded, so an ad shown once does not pass.
         */
        public static boolean isAdLoaded() {
            return (mAd != null && mAd.isLoaded() && isLoaded.get());
        }

        /**
         * Called directly or by FeedAdHelper on every other normal placement. The checks run in
         * order: global switch, stored game switch (default true), this slot's showing flag, the
         * shared flag, then loaded state.
         */
        public static void showAd(int gravity, int horizontalMargin, int verticalMargin, int type) {
            if (!Constants.PREF_CAN_SHOW_AD){
                LogUtils.d(TAG+"show.Ym switch is close,can not show");
                return;
            }
            if (!SPUtils.getBoolean("game_control_ad_switch",true)){
                LogUtils.d(TAG+"show.Game switch is close,can not show");
                return;
            }
            if (isShowing) {
                LogUtils.d(TAG + "show.showing");
                return;
            }
            if (FeedAdHelper.insertIsShowing){
                LogUtils.d(TAG+"other insert is showing,return");
                return;
            }
            // onLoaded calls this method again with the same arguments, and all the checks run
            // again.
            if (!isAdLoaded()) {
                LogUtils.d(TAG + "show.Is unload,goto load");
                loadAd(true, false,  gravity, horizontalMargin, verticalMargin,type);
                return;
            }
            Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
            // The ad shows only in the game activity named by AppUtils; otherwise the loaded ad
            // stays for a later call.
            if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                LogUtils.d(TAG + "show.currentActivity is null or not game activity");
                return;
            }
            FrameLayout.LayoutParams params;

            // Same rules as FeedAdHelper's normal layout: 320 dp wide, START and END matched as
            // full masks, and the vertical margin only with TOP or BOTTOM.
            params = new FrameLayout.LayoutParams(SizeUtils.dp2px(320), FrameLayout.LayoutParams.WRAP_CONTENT);
            if ((gravity & Gravity.START) == Gravity.START) {
                params.leftMargin = (SizeUtils.dp2px(horizontalMargin));
            } else if ((gravity & Gravity.END) == Gravity.END) {
                params.rightMargin = (SizeUtils.dp2px(horizontalMargin));
            }
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                params.topMargin = (SizeUtils.dp2px(verticalMargin));
            } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                params.bottomMargin = (SizeUtils.dp2px(verticalMargin));
            }
            params.gravity = gravity;

            // The container is detached from any previous parent, because adding a view that still
            // has a parent throws.
            if (mContainer.getParent() != null) {
                LogUtils.d(TAG+"show ad,clean Container parent child");
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            currentActivity.addContentView(mContainer, params);
            if (mAd  == null){
                mAd = new FeedAd();
            }
            // gravity 100 picks type 2 and anything else picks type 0, while FeedAdHelper uses
            // type 1 for its normal placements.
            if (gravity == 100) {
                LogUtils.d(TAG+"load.special");
                mAd.setType(2);
            } else {
                mAd.setType(0);
            }
            LogUtils.d(TAG+"show ad,and " + Constants.PREF_CAN_SHOW_AD);
            mAd.showAd(currentActivity, mContainer, new AdShowListener() {
                @Override
                public void onShown() {
                    LogUtils.d(TAG+"show.onShown");
                    // Clearing isLoaded stops the shown ad from being reused. Spot shows write
                    // FEED_SHOW_TIME, the value FeedAdHelper's cooldown reads, so a show here also
                    // delays the next spot show there.
                    isLoaded.set(false);
                    isShowing = true;
                    FeedAdHelper.insertIsShowing = true;
                    if (type == FeedAdHelper.TYPE_SPOT) {
                        long currentTime = System.currentTimeMillis();
                        SPUtils.put("FEED_SHOW_TIME", currentTime);
                    }
                    FeedAdHelper5.handleOtherAd();
                }

                @Override
                public void onClose() {
                    LogUtils.d(TAG+"show.onClose");
                    isShowing = false;
                    FeedAdHelper.insertIsShowing = false;
                    // hideAd destroys the ad, detaches the container and starts the preload for
                    // the next show.
                    hideAd();
                    FeedAdHelper5.handleOtherAd();
                }

                @Override
                public void onRewarded() {
                    // Clears the flags but leaves the container attached and the ad alive.
                    LogUtils.d(TAG+"show.onRewarded");
                    isShowing = false;
                    FeedAdHelper.insertIsShowing = false;
                }

                @Override
                public void onError(String e) {
                    LogUtils.e(TAG+"show.onError"+e);
                    isShowing = false;
                    FeedAdHelper.insertIsShowing = false;

                }
            });
        }

        /**
         * Clears the shared flag, destroys the ad, detaches the container and preloads a
         * replacement without showing it.
         */
        public static void hideAd() {
            FeedAdHelper.insertIsShowing = false;
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
            }
            if (mContainer.getParent() != null) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            // Uses needShow false and the primary id, so nothing appears until showAd is called
            // again.
            loadAd();
        }
}
