/*
 * Loads one native feed ad and shows it in a shared FrameLayout laid over the foreground activity,
 * with all ad, view and flag state held in static fields shared by every caller. loadAd replaces
 * the ad instance and loads it into the container; on error or timeout it retries, and on success
 * it can go straight on to showAd. showAd checks the global switches and, for spot shows, a
 * cooldown, then parses the paras string into size, position and refresh fields. It then attaches
 * the container and shows the ad, but only when the foreground activity is the Unity activity.
 * hideAd destroys the ad, detaches the container and starts a new load without showing, so every
 * close or refresh is followed by a reload.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdHelper4 {
    private static final String TAG = "FeedAdHelper4.";

    /**
     * The single ad instance; loadAd and hideAd destroy it and null it before replacing it.
     */
    private static FeedAd mAd;
    /**
     * Cleared when a load succeeds or reports an error.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * One container built from the application context when the class loads and reused for every
     * show; showAd and hideAd detach it from its old parent before it is added again.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Set when a load succeeds and cleared once the ad is shown, so each successful load allows
     * one show.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    /**
     * Load retries already used, capped at tryMaxLoadNum and reset to zero when a load succeeds.
     */
    private static int tryMaxLoadNum = 5;
    private static int tryLoadNum = 0;
    /**
     * TYPE_SPOT shows are held back by the cooldown and record their show time; TYPE_REFRESH shows
     * replace an ad that is already showing.
     */
    public static int TYPE_SPOT = 0;//广告正常展示
    public static int TYPE_TIMER = 1;
    public static int TYPE_REFRESH = 2;//刷新广告
    private static int maxLoadNum = 0;
    private static boolean isFeed1 = true;
    private static boolean isShowing = false;
    private static boolean isSpecialGame = false;
    private static boolean isFirstStartRefresh = true;

    /**
     * Defaults that analysisSpecialAd writes into the fields below before it parses each paras
     * string.
     */
    private static final int iType_ignore = 3;
    private static final int iY_ignore = 100;
    private static final int iX_ignore = 20;
    private static final int iH_ignore = 80;
    private static final int iW_ignore = 80;
    private static final int iRefresh_ignore = 0;
    private static final int iMore_ignore = 1;

    /**
     * Layout and refresh values parsed from paras; iUi is not reset between calls.
     */
    private static int iType = 0;
    private static int iX = 0;
    private static int iY = 0;
    private static int iH = 0;
    private static int iW = 0;
    private static int iRefresh = 0;
    private static int iMore = 0;
    private static int iUi = 0;

    /**
     * Loads with a fresh id and does not show the ad when the load finishes.
     */
    public static void loadAd() {
        loadAd(false,false);
    }

    public static void loadAd(final boolean needShow,final boolean needUseLastId) {
        loadAd(needShow,needUseLastId,0,0,0,0,"0");
    }

    /**
     * Returns without loading when there is no current activity; needUseLastId is passed to
     * AdUtils.getFeedId, and the layout arguments are kept only to forward to showAd or a retry.
     */
    public static void loadAd(final boolean needShow,
                              final boolean needUseLastId,
                              final int gravity,
                              final int horizontalMargin,
                              final int verticalMargin,
                              final int type,
                              final String paras) {
        final String tag = TAG + "load";
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d(tag + ".currentActivity is null");
            return;
        }
        // Destroys any earlier ad, whether loaded or showing, so that only one instance ever
        // renders into mContainer.
        if(mAd != null){
            LogUtils.d(tag + ".mAd destroy and new");
            mAd.destroy();
            mAd = null;
        }
        mAd = new FeedAd();
        String id = AdUtils.getFeedId("banner",needUseLastId);
        LogUtils.d(tag + ".feedId is " + id);
        LogUtils.d(tag + ".start load");
        mAd.loadAd(currentActivity,mContainer,id,new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("Feed load4.success");
                mAdLoading.set(false);
                isLoaded.set(true);
                tryLoadNum = 0;
                LogUtils.d("Feed load4.needShow is " + needShow);
                // Passing the same layout arguments lets a load started by showAd finish the show
                // it was started for.
                if(needShow){
                    showAd(gravity,horizontalMargin,verticalMargin,type,paras);
                }
            }

            @Override
            public void onError(String e) {
                LogUtils.e(tag + ".error.e=" + e);
                mAdLoading.set(false);
                // Both failure paths share one retry counter capped at tryMaxLoadNum and reset by
                // a successful load. Each retry flips needUseLastId, so attempts alternate between
                // the fresh id and the last id, one second apart.
                if(tryLoadNum < tryMaxLoadNum){
                    tryLoadNum++;
                    if(!needUseLastId){
                        LogUtils.e(tag + ".error.use last id");
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow,true, gravity, horizontalMargin, verticalMargin, type,paras), 1000);
                    }else{
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow,false, gravity, horizontalMargin, verticalMargin, type,paras), 1000);
                    }
                }
            }

            @Override
            public void onTimeout() {
                LogUtils.e(tag + ".timeout");
                if(tryLoadNum < tryMaxLoadNum){
                    tryLoadNum++;
                    if(!needUseLastId){
                        LogUtils.e(tag + ".timeout.use last id");
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow,true, gravity, horizontalMargin, verticalMargin, type,paras), 1000);
                    }else{
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow,false, gravity, horizontalMargin, verticalMargin, type,paras), 1000);
                    }
                }
            }
        });
    }

    /**
     * All three must agree: an instance exists, it reports loaded, and that load has not been
     * shown yet.
     */
    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    /**
     * Shows as a spot show with empty layout parameters, so analysisSpecialAd applies its
     * defaults.
     */
    public static void showAd(int gravity,int horizontalMargin,int verticalMargin) {
        showAd(gravity,horizontalMargin,verticalMargin,TYPE_SPOT,"0");
    }

    public static void showAd(int gravity,int horizontalMargin,int verticalMargin,int type) {
        showAd(gravity,horizontalMargin,verticalMargin,type,"0");
    }


    /**
     * Order matters here: switches, cooldown, parsing, the showing check, the loaded check, the
     * activity check, and only then layout and display.
     */
    public static void showAd(final int gravity,
                              final int horizontalMargin,
                              final int verticalMargin,
                              final int type,
                              final String paras) {
        final String tag = TAG + "show";
        LogUtils.d(tag + ".gravity=" + gravity + ",horizontalMargin=" + horizontalMargin+ ",verticalMargin=" + verticalMargin+ ",type=" + type+ ",paras" + paras);
        // A closed global switch or game switch stops the show before any state changes.
        if(!Constants.PREF_CAN_SHOW_AD){
            LogUtils.d(tag + ".Ym switch is close,can not show");
            return;
        }
        if(!SPUtils.getBoolean("game_control_ad_switch",true)){
            LogUtils.d(tag + ".Game switch is close,can not show");
            return;
        }
        long now = System.currentTimeMillis();
        // Cooldown example: NTV_CD 30 gives cd 30000 ms; a last show 12 s ago gives an interval of
        // 12000, which is below cd, so the method returns. When NTV_CD is not stored, the local
        // interval is used.
        if(type == TYPE_SPOT){
            long last = SPUtils.getLong("FEED_SHOW_TIME",0L);
            long cd = SPUtils.getInt("NTV_CD", AdConstants.getLocalNtvInterval()) * 1000L;
            long interval = now - last;
            if(interval < cd){
                LogUtils.d(tag + ".Interval too short,umeng set cd is " + cd + "ms,and now interval is " + interval + "ms");
                return;
            }
        }
        if(mAd == null){
            mAd = new FeedAd();
        }
        LogUtils.d("paras=" + paras);
        // Runs before the showing check, so the layout fields are rewritten on every call,
        // including calls that return early.
        analysisSpecialAd(paras);

        // While an ad is showing, only a refresh goes on. For a refresh, hideAd destroys the ad
        // and starts a load without showing, and the loaded check below then decides what happens
        // next.
        if(isShowing){
            if(type != TYPE_REFRESH){
                LogUtils.d(tag + ".showing");
                return;
            }else{
                LogUtils.d(tag + ".refresh");
                hideAd();
            }
        }
        // With no ad ready, a load with needShow set runs after one second; its success calls this
        // method again with the same arguments.
        if(!isAdLoaded()){
            LogUtils.d(tag + ".Is unload,goto load " + maxLoadNum);
            ThreadUtils.runOnUiThreadDelayed(() -> {
                loadAd(true,false, gravity, horizontalMargin, verticalMargin, type, paras);
            },1000);
            return;
        }
        maxLoadNum = 0;
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // The ad is placed only when the foreground activity's class name matches the Unity
        // activity name.
        if (currentActivity != null && currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            if(iType == 4){
                mAd.setType(4);
            }else{
                mAd.setType(4);
            }

            // Auto refresh, e.g. refresh:30 schedules a TYPE_REFRESH show 30000 ms later, and that
            // show schedules the next one. Values below 5, including the default 0, turn it off. A
            // scheduled run from a non-refresh show goes ahead only the first time.
            if(iRefresh >= 5){
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isFirstStartRefresh || type == TYPE_REFRESH){
                            isFirstStartRefresh = false;
                            showAd(gravity, horizontalMargin, verticalMargin, TYPE_REFRESH,paras);
                        }
                    }
                }, iRefresh * 1000L);
            }

            // A size of 0 fills the parent; any other value adds one dp, so the default 80 becomes
            // 81 dp.
            int width = iW == 0 ? LayoutParams.MATCH_PARENT : SizeUtils.dp2px(iW+1);
            int height = iH == 0 ? LayoutParams.MATCH_PARENT : SizeUtils.dp2px(iH+1);
            final LayoutParams params = new LayoutParams(width, height);
            // The sign of each offset picks the edge: a positive value measures from the left or
            // top with a margin of value+1 dp, a negative value from the right or bottom with
            // 1-value dp, and zero centers that axis. For example, x:-20 and y:100 give
            // rightMargin 21 dp, topMargin 101 dp and TOP|END. The defaults 20 and 100 give left
            // 21 dp and top 101 dp.
            if(iX > 0 && iY > 0){
                params.leftMargin = SizeUtils.dp2px(iX+1);
                params.topMargin = SizeUtils.dp2px(iY+1);
                params.gravity = Gravity.TOP;
            }else if(iX < 0 && iY > 0){
                params.rightMargin = SizeUtils.dp2px(1-iX);
                params.topMargin = SizeUtils.dp2px(iY+1);
                params.gravity = Gravity.TOP | Gravity.END;
            }else if(iX > 0 && iY < 0){
                params.leftMargin = SizeUtils.dp2px(iX+1);
                params.bottomMargin = SizeUtils.dp2px(1-iY);
                params.gravity = Gravity.BOTTOM | Gravity.START;
            }else if(iX < 0 && iY < 0){
                params.rightMargin = SizeUtils.dp2px(1-iX);
                params.bottomMargin = SizeUtils.dp2px(1-iY);
                params.gravity = Gravity.BOTTOM | Gravity.END;
            }else if(iX == 0 && iY > 0){
                params.topMargin = SizeUtils.dp2px(iY+1);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }else if(iX == 0 && iY < 0){
                params.bottomMargin = SizeUtils.dp2px(1-iY);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }else if(iX > 0 && iY == 0){
                params.leftMargin = SizeUtils.dp2px(iX+1);
                params.gravity = Gravity.CENTER_VERTICAL;
            }else if(iX < 0 && iY == 0){
                params.rightMargin = SizeUtils.dp2px(1-iX);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            }else if(iX == 0 && iY == 0){
                params.gravity = Gravity.CENTER;
            }

            // A view that still has a parent cannot be added to another, so it is removed from its
            // old parent before addContentView.
            if (mContainer.getParent() != null) {
                LogUtils.d(tag + " ad,clean Container parent child");
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            currentActivity.addContentView(mContainer, params);
            LogUtils.d(tag + " ad,and " + Constants.PREF_CAN_SHOW_AD);
            mAd.showAd(currentActivity, mContainer, paras, new AdShowListener() {
                @Override
                public void onShown() {
                    LogUtils.d(tag + ".onShown");
                    // Clearing this means the next show needs a new successful load.
                    isLoaded.set(false);
                    // With gravity 101 and iMore 1 (iMore's default), isShowing stays false, so
                    // the showing check does not block later non-refresh shows.
                    if(gravity == 101 && iMore == 1){
                        isShowing = false;
                    }else{
                        isShowing = true;
                    }

                    // Only spot shows stamp FEED_SHOW_TIME, the time the cooldown above measures
                    // from.
                    if(type == TYPE_SPOT){
                        SPUtils.put("FEED_SHOW_TIME",System.currentTimeMillis());
                    }
                }

                @Override
                public void onClose() {
                    LogUtils.d(tag + ".onClose");
                    // hideAd also starts a reload, so the next show can find an ad ready.
                    isShowing = false;
                    hideAd();
                }

                @Override
                public void onRewarded() {
                    LogUtils.d(tag + ".onRewarded");
                    isShowing = true;
                }

                @Override
                public void onError(String e) {
                    LogUtils.e(tag + ".onError" + e);
                    // Marks the ad as showing and asks for a refresh show, which goes through
                    // hideAd and then a reload.
                    isShowing = true;
                    showAd(gravity, horizontalMargin, verticalMargin, TYPE_REFRESH,paras);
                }
            });
        } else {
            LogUtils.d(tag + ".currentActivity is null or not game activity");
        }
    }


    /**
     * Always ends with loadAd(), which does nothing when there is no current activity.
     */
    public static void hideAd(){
        final String tag = TAG + "show";
        LogUtils.d(tag + " ad,hide");
        if(mAd != null){
            mAd.destroy();
            mAd = null;
        }
        if (mContainer.getParent() != null) {
            LogUtils.d(tag + " ad,clean Container parent child");
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        isShowing = false;
        loadAd();
    }

    /**
     * paras holds key:value pairs joined by underscores. For example, "x:-20_y:100_refresh:30"
     * sets iX -20, iY 100 and iRefresh 30, and the other fields keep their defaults. Unknown keys
     * are skipped, so "0" leaves every default in place.
     */
    private static void analysisSpecialAd(String paras) {
        iType = iType_ignore;
        iX = iX_ignore;
        iY = iY_ignore;
        iH = iH_ignore;
        iW = iW_ignore;
        iRefresh = iRefresh_ignore;
        iMore = iMore_ignore;
        final String tag = TAG + "show";
        // A bad entry, such as a value that is not a number or a key without a value, ends parsing
        // with a logged error. Fields read before that entry keep their parsed values, and the
        // stored refresh fallback is skipped.
        try {
            LogUtils.d(tag + ".AdMsg=" + paras);
            String[] split = paras.split("_");
            for (int i = 0; i < split.length; i++) {
                LogUtils.d(tag + ".paras=" + split[i]);
                switch (split[i].split(":")[0]){
                    case "type":
                        iType = Integer.parseInt(split[i].split(":")[1]);
                        LogUtils.d(tag + ".iType=" + iType);
                        break;
                    case "x":
                        iX = Integer.parseInt(split[i].split(":")[1]);
                        LogUtils.d(tag + ".iX=" + iX);
                        break;
                    case "y":
                        iY = Integer.parseInt(split[i].split(":")[1]);
                        LogUtils.d(tag + ".iY=" + iY);
                        break;
                    case "h":
                        iH = Integer.parseInt(split[i].split(":")[1]);
                        LogUtils.d(tag + ".iH=" + iH);
                        break;
                    case "w":
                        iW = Integer.parseInt(split[i].split(":")[1]);
                        LogUtils.d(tag + ".iW=" + iW);
                        break;
                    case "refresh":
                        iRefresh = Integer.parseInt(split[i].split(":")[1]);
                        break;
                    case "more":
                        iMore = Integer.parseInt(split[i].split(":")[1]);
                        LogUtils.d(tag + ".iMore=" + iMore);
                        break;
                    case "ui":
                        iUi = Integer.parseInt(split[i].split(":")[1]);
                        LogUtils.d(tag + ".ui=" + iUi);
                        break;
                }
            }

            // A refresh that is missing or zero falls back to the stored feed_refresh_banner
            // value.
            if(iRefresh == 0){
                iRefresh = SPUtils.getInt("feed_refresh_banner",0);
            }
            LogUtils.d(tag + ".iRefresh=" + iRefresh);
        } catch (Exception e) {
            LogUtils.e(true,tag + ".analysisSpecialAd error,e=" + e);
        }
    }

    /**
     * Hides the container without destroying the ad or detaching it; does nothing while mAd is
     * null.
     */
    public static void goneAd(){
        if(mAd != null){
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes goneAd; the container is shown again only if an ad instance exists.
     */
    public static void visibleAd(){
        if(mAd != null){
            mContainer.setVisibility(View.VISIBLE);
        }
    }
}
