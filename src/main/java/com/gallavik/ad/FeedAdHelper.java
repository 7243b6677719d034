/*
 * Loads and shows one native feed ad at a time in a static container that is attached to the
 * current game activity, with all state kept in static fields shared across calls. showAd checks a
 * series of gates in order: the global switch, the stored game switch, the shared insertIsShowing
 * flag and, for spot calls, a cooldown. It then sends gravity 101 with "Special" to FeedAdHelper3
 * and alternates normal placements between this helper and FeedAdHelper2. If no ad is loaded,
 * showAd starts a load with needShow true, and the load callback calls showAd again. The show
 * callbacks set and clear insertIsShowing, which FeedAdHelper2 also uses, and closing the ad calls
 * hideAd, which destroys it and preloads the next one.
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

public class FeedAdHelper {
    private static final String TAG = "FeedAdHelper.";
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * One container for the whole process, built from Xlab's context and moved between activities
     * by detaching it from its old parent before each addContentView.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Set by onLoaded and cleared by onShown, so isAdLoaded is false once an ad has been shown,
     * even if the FeedAd itself still reports loaded.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    private static FeedAd mAd;
    /**
     * TYPE_SPOT calls are held back by the stored cooldown and record their show time, and
     * TYPE_REFRESH may replace an ad that is already showing; TYPE_TIMER takes neither of these
     * paths.
     */
    public static int TYPE_SPOT = 0;
    public static int TYPE_TIMER = 1;
    public static int TYPE_REFRESH = 2;
    /**
     * Shared with FeedAdHelper2: either helper sets it on show and clears it on close, reward,
     * show error or hide, and while it is true, showAd in both helpers returns at once.
     */
    public static boolean insertIsShowing = false;
    /**
     * True means the next normal placement uses this helper and false means FeedAdHelper2; it
     * flips on each normal showAd call that gets past the gates.
     */
    private static boolean isFeed1 = true;
    private static boolean isShowing = false;
    /**
     * Set from gravity on every showAd call: 100 and 101 count as special, which skips the
     * alternation and uses the fixed special layout.
     */
    private static boolean isSpecialGame = false;
    private static boolean isFirstStartRefresh = true;
    public static void loadAd() {
        loadAd(false, false);
    }

    public static void loadAd(boolean needShow, boolean needUseLastId) {
        loadAd(needShow, needUseLastId, 0, 0, 0,  0,"0");
    }

    /**
     * Returns early when an ad is already loaded or no activity is current. Otherwise it destroys
     * the old FeedAd so only one instance exists, then loads a new one into mContainer; the
     * placement arguments are kept only so the callbacks can pass them to showAd or to the retry.
     */
    public static void loadAd(boolean needShow, boolean needUseLastId, int gravity, int horizontalMargin, int verticalMargin,int type,String paras) {
        if (isAdLoaded()) {
            LogUtils.d(TAG + "load.Is loaded,not load again");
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
        // needUseLastId selects which id AdUtils returns; the retry path passes true.
        String id = AdUtils.getFeedId("native", needUseLastId);
        LogUtils.d(TAG + "load.feedId is " + id);
        mAd.loadAd(currentActivity, mContainer, id, new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d(TAG +  "load.success");
                mAdLoading.set(false);
                isLoaded.set(true);
                LogUtils.d(TAG + "load.needShow is " + needShow);
                // Only loads started by showAd pass true here; hideAd's preload passes false.
                if (needShow) {
                    showAd(gravity, horizontalMargin, verticalMargin,type,paras);
                }
            }

            @Override
            public void onError(String e) {
                LogUtils.e(TAG + "load.error.e=" + e);
                mAdLoading.set(false);
                // The first failure retries once with the last id and the same placement. A
                // second failure falls back to the half interstitial after 10 ms.
                if (!needUseLastId) {
                    LogUtils.e(TAG + "load.error.use last id");
                    loadAd(needShow, true, gravity, horizontalMargin, verticalMargin, type, paras);
                } else {
                    ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 10);
                }
            }

            @Override
            public void onTimeout() {
                LogUtils.e(TAG + "load.timeout");
                if (!needUseLastId) {
                    LogUtils.e(TAG + "load.timeout.use last id");
                    loadAd(needShow, true, gravity, horizontalMargin, verticalMargin, type, paras);
                } else {
                    ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 10);
                }
            }
        });
    }

    /**
     * All three must hold; onShown clears isLoaded, so an ad that was already shown is not shown
     * again.
     */
    public static boolean isAdLoaded() {
        return (mAd != null && mAd.isLoaded() && isLoaded.get());
    }

    /**
     * Defaults type to TYPE_SPOT and paras to "0".
     */
    public static void showAd(int gravity, int horizontalMargin, int verticalMargin) {
        showAd(gravity, horizontalMargin, verticalMargin, TYPE_SPOT,"0");
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin,int type) {
        showAd(gravity, horizontalMargin, verticalMargin, type,"0");
    }
        public static void showAd(int gravity, int horizontalMargin, int verticalMargin,int type,String paras){
            LogUtils.d(TAG+"show.gravity="+gravity+",horizontalMargin="+horizontalMargin+",verticalMargin="+verticalMargin+",type="+type+",paras="+paras);
        // A call that fails any gate before the alternation step returns without loading and
        // leaves isFeed1 unchanged.
        if (!Constants.PREF_CAN_SHOW_AD){
            LogUtils.d(TAG+"show.Ym switch is close,can not show");
            return;
        }
        // The stored switch reads as true when it was never written.
        if (!SPUtils.getBoolean("game_control_ad_switch",true)){
            LogUtils.d(TAG+"show.Game switch is close,can not show");
            return;
        }
        long currentTime = System.currentTimeMillis();
            // gravity 101 with "Special" goes to FeedAdHelper3 before the insertIsShowing and
            // cooldown checks; 101 without it stays here as a special placement.
            if (gravity == 101 && paras.contains("Special")){
                FeedAdHelper3.showAd(gravity, horizontalMargin, verticalMargin,type,paras);
                return;
            }
        if (FeedAdHelper.insertIsShowing){
            LogUtils.d(TAG+"other insert is showing,return");
            return;
        }
        if (type == TYPE_SPOT) {
            long lastShowTime = SPUtils.getLong("FEED_SHOW_TIME", 0);
            // NTV_CD is stored in seconds, falls back to the local interval when unset, and the
            // 1000L multiplier makes the result long milliseconds. For example, NTV_CD 30 gives
            // 30000 ms, so a spot show 12000 ms after the last one returns; a missing
            // FEED_SHOW_TIME reads as 0, so a first show is not held back.
            long umengCd = SPUtils.getInt("NTV_CD", AdConstants.getLocalNtvInterval()) * 1000L;
            long showInterval = currentTime - lastShowTime;
            if (showInterval < umengCd) {
                LogUtils.d(TAG+"show.Interval too short,umeng set cd is " + umengCd + "ms,and now interval is " + showInterval + "ms");
                return;
            }
        }
        // An instance created here is not loaded, so the isAdLoaded check below sends the call to
        // loadAd, which replaces it.
        if (mAd  == null){
            mAd = new FeedAd();
        }
            // 100 and 101 are codes, not Gravity flags; 101 leaves whatever type was set before.
            if (gravity == 100) {
                LogUtils.d(TAG+"load.special");
                isSpecialGame = true;
                mAd.setType(2);
            } else if(gravity == 101) {
                LogUtils.d(TAG+"load.ym special");
                isSpecialGame = true;
            } else {
                LogUtils.d(TAG+"load.normal");
                isSpecialGame = false;
                mAd.setType(1);
            }
            // normal placements alternate between feed 1 and feed 2
            if (!isSpecialGame) {
                // Example: isFeed1 starts true, so the first normal call uses this helper and sets
                // it to false, and the second goes to FeedAdHelper2 and sets it back to true.
                if (!isFeed1) {
                    LogUtils.d(TAG + "show.Use feed 2");
                    isFeed1 = true;
                    FeedAdHelper2.showAd(gravity, horizontalMargin, verticalMargin, type);
                    return;
                } else {
                    LogUtils.d(TAG + "show.Use feed 1");
                    isFeed1 = false;
                }
            }
            // A refresh hides the current ad and carries on. hideAd destroys mAd and starts a
            // preload that does not show, so the isAdLoaded check below is false and its load
            // replaces that preload with one that shows.
            if (isShowing) {
                if (type != TYPE_REFRESH) {
                    LogUtils.d(TAG + "show.showing");
                    return;
                } else {
                    LogUtils.d(TAG + "show.refresh");
                    hideAd();
                }
            }
            // Loads with needShow true, so onLoaded calls showAd again with the same arguments and
            // the checks above run again. Feed 1 is picked again for that call, so it shows the
            // ad loaded here.
            if (!isAdLoaded()) {
                LogUtils.d(TAG + "show.Is unload,goto load");
                if (!isSpecialGame) {
                    isFeed1 = true;
                }
                loadAd(true, false,  gravity, horizontalMargin, verticalMargin,type,paras);
                return;
            }
            Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
            // The ad shows only in the activity whose class name matches AppUtils' game activity
            // name; otherwise the loaded ad is kept for a later call.
            if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                LogUtils.d(TAG + "show.currentActivity is null or not game activity");
                return;
            }
            FrameLayout.LayoutParams params;
            if (isSpecialGame) {
                LogUtils.d(TAG+"show.GRAVITY_SPECIAL");
                // The special layout ignores the caller's gravity and margins: wrap width, 220 dp
                // high, 20 dp side margins and 240 dp from the top.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(220));

                params.leftMargin = SizeUtils.dp2px(20);
                params.rightMargin = SizeUtils.dp2px(20);

                params.topMargin = SizeUtils.dp2px(240);
                params.gravity = Gravity.TOP;
            } else {
                LogUtils.d(TAG+"show.Normal");
                // The normal layout is 320 dp wide. START and END are tested as full masks, so
                // LEFT or RIGHT alone matches neither and gets no horizontal margin; the vertical
                // margin applies only with TOP or BOTTOM.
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
            }
            // A view can have only one parent, and adding one that still has a parent throws, so
            // the container is first removed from the activity or earlier show that holds it.
            if (mContainer.getParent() != null) {
                LogUtils.d(TAG+"show ad,clean Container parent child");
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            currentActivity.addContentView(mContainer, params);
            LogUtils.d(TAG+"show ad,and " + Constants.PREF_CAN_SHOW_AD);
            mAd.showAd(currentActivity, mContainer, new AdShowListener() {
                @Override
                public void onShown() {
                    LogUtils.d(TAG+"show.onShown");
                    // Clearing isLoaded marks this ad as used, and only spot shows write the time
                    // that the cooldown reads.
                    isLoaded.set(false);
                    isShowing = true;
                    FeedAdHelper.insertIsShowing = true;
                    if (type == TYPE_SPOT) {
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
                    // hideAd also clears the shared flag and starts the preload for the next show.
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
     * Clears the shared flag, destroys the ad, detaches the container and starts a preload without
     * showing, so the next show can find it loaded.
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
        isShowing = false;
        loadAd();
        }
    }
