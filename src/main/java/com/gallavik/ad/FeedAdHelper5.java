/*
 * Keeps one process-wide feed ad and floats it over the game activity. loadAd fetches a creative
 * into a shared container, guarded by an atomic loading flag, and on success can hand control to
 * showAd. showAd runs a chain of switch, cooldown and cross-helper checks, parses a placement
 * string into static fields, attaches the container with computed layout params and can schedule
 * refresh timers. hideAd destroys the ad, detaches the views and at once preloads the next one, so
 * load, show and hide form a cycle. All state is static and shared with
 * FeedAdHelper.insertIsShowing and with the visibility of FeedAdHelper4's ad.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Constants;
import com.gallavik.R;
import com.gallavik.Xlab;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封面信息流广告使用辅助类 2
 */
public class FeedAdHelper5 {

    /**
     * Ends with a dot so each log line reads as the tag followed by "section.message".
     */
    private static final String TAG = "FeedAdHelper5.";

    /**
     * The single ad instance: replaced before each fresh load and set to null by hideAd, so code
     * that uses it rechecks for null.
     */
    private static FeedAd mAd;
    /**
     * Set while a load request is in flight and cleared by each of the three load callbacks.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Built once from the application context and reused across activities; it is detached from
     * any earlier parent before being added again.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Holds the cover background view; hideCover detaches and empties it.
     */
    private static final ViewGroup mCoverContainer = new FrameLayout(Xlab.getContext());
    /**
     * Set by a successful load and cleared in onShown, so one loaded creative is shown at most
     * once before isAdLoaded turns false.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();

    /**
     * Drawn at random on each show when feed_cover is 1, otherwise it keeps its last value; when
     * true the ad container fills the screen instead of using w and h.
     */
    public static boolean isOpenCover = false;

    /**
     * Values for the type argument of showAd: only TYPE_SPOT is subject to the NTV_CD cooldown and
     * records its show time, only TYPE_REFRESH replaces an ad already showing, and TYPE_TIMER does
     * neither.
     */
    public static int TYPE_SPOT=0;//资源位
    public static int TYPE_TIMER=1;//定时
    public static int TYPE_REFRESH=2;//刷新

    //type标签使用
    private static boolean isFeed1=true;//feed1通道还是feed5通道
    /**
     * True while this helper's ad is on screen, except in the gravity 101 with more:1 case, where
     * onShown leaves it false.
     */
    private static boolean isShowing =false;//标识悬浮窗是否页面显示
    private static boolean isSpecialGame=false;//是否针对该游戏做特殊处理
    /**
     * Lets the first refresh timer fire even for a non-refresh type; after it has fired, only
     * timers started by a TYPE_REFRESH show get through.
     */
    private static boolean isFirstStartRefresh =true;//是否第一次开启刷新

    /**
     * Defaults applied before every parse; a key missing from paras keeps its default, so paras
     * "0" gives an 80x80 dp ad at x 20, y 100, with no refresh and more 1.
     */
    private static final int iType_ignore=3;
    private static final int iX_ignore=20;
    private static final int iY_ignore=100;
    private static final int iH_ignore=80;
    private static final int iW_ignore=80;
    private static final int iRefresh_ignore=0;
    private static final int iMore_ignore=1;


    //广告类型
    private static int iType=0;
    //广告X轴坐标
    private static int iX=0;
    //广告Y轴坐标
    private static int iY=0;
    //广告大小尺寸W*H
    private static int iH =0;
    private static int iW =0;
    //刷新时间 单位秒
    private static int iRefresh=0;
    //1不可关闭
    private static int iMore=0;

    /**
     * 加载广告，不新鲜缓存，不显示
     */
    public static void loadAd() {
        // Delegates with gravity, margins and type 0 and paras "0", none of which are used since
        // nothing is shown.
        loadAd(false, false);
    }

    /**
     * 加载广告
     *
     * @param needShow       加载成功后是否需要显示
     * @param needUseLastId  是够需要使用上一次使用过的id，如果是false表示使用新的id去新鲜缓存
     */
    public static void loadAd(boolean needShow, boolean needUseLastId) {
        loadAd(needShow, needUseLastId, 0, 0, 0,0,"0");
    }

    /**
     * 加载广告
     *
     * @param needShow         加载成功后是否需要显示
     * @param needUseLastId    是否需要使用上一次中使用过的id，如果是false表示使用新的id去新鲜缓存
     * @param gravity          广告在屏幕展示的位置
     * @param horizontalMargin 广告的边距
     */
    public static void loadAd(final boolean needShow, final boolean needUseLastId, final int gravity, final int horizontalMargin, final int verticalMargin, final int type, final String paras) {
        // A ready but unshown ad, such as the one hideAd preloads, is reused rather than replaced.
        if (isAdLoaded()) {
            LogUtils.d(TAG+"load.Is loaded,not load again");
            //已经加载好（比如 hideAd 的预加载），需要展示时直接展示
            if (needShow) {
                showAd(gravity, horizontalMargin, verticalMargin,type,paras);
            }
            return;
        }
        // Loading needs an activity; without one the call is dropped and nothing retries it.
        final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d(TAG+"load.currentActivity is null");
            return;
        }
        // getAndSet claims the loading flag atomically, so two overlapping calls cannot both start
        // a load; every listener callback below must clear it again or loading stays blocked. A
        // call that needs to show looks again after 1 s, when the running load may be done.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d(TAG+"load.Is loading,not load again");
            if (needShow) {
                ThreadUtils.runOnUiThreadDelayed(() -> loadAd(true, needUseLastId, gravity, horizontalMargin, verticalMargin,type, paras), 1000);
            }
            return;
        }
        // Any earlier instance, shown or failed, is destroyed before a new one loads, so only one
        // FeedAd is alive.
        if (mAd != null) {
            LogUtils.d(TAG+"load.mAd destroy and new");
            mAd.destroy();
            mAd = null;
        }
        mAd = new FeedAd();
        // needUseLastId false asks AdUtils for a fresh id; true asks for the id used last time.
        String feedId = AdUtils.getFeedId("native", needUseLastId);
        LogUtils.d(TAG+"load.feedId is " + feedId);
        LogUtils.d(TAG+"load.start load");
        mAd.loadAd(currentActivity, mContainer, feedId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d(TAG+"load.success");
                // The loading flag is cleared before showAd runs, so a show that still finds no ad
                // can start another load.
                mAdLoading.set(false);
                isLoaded.set(true);
                LogUtils.d(TAG+"load.needShow is " + needShow);
                if (needShow) {
                    showAd(gravity, horizontalMargin, verticalMargin,type,paras);
                }
            }

            @Override
            public void onError(String e) {
                LogUtils.e(TAG+"load.error.e=" + e);
                mAdLoading.set(false);
                // Two-step fallback: a failure with a fresh id retries after 1 s with the last
                // used id, and a failure with the last id gives up and shows a half interstitial
                // instead; for example loadAd(true, false) fails, then loadAd(true, true) fails,
                // then HalfInterstitialAdHelper.showAd(false) runs.
                if (!needUseLastId) {
                    LogUtils.e(TAG+"load.error.use last id");
                    ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow, true,gravity, horizontalMargin, verticalMargin,type, paras), 1000);
                } else {
                    ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 10);
                }
            }

            @Override
            public void onTimeout() {
                LogUtils.e(TAG+"load.timeout");
                mAdLoading.set(false);
                // A timeout follows the same two-step fallback as onError.
                if (!needUseLastId) {
                    LogUtils.e(TAG+"load.timeout.use last id");
                    ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow, true, gravity, horizontalMargin, verticalMargin,type, paras), 1000);
                } else {
                    ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 10);
                }
            }
        });
    }

    /**
     * @return true 广告已加载
     */
    public static boolean isAdLoaded() {
        // Needs both the ad's own loaded state and this helper's isLoaded, which is cleared on
        // show, so a shown ad counts as not loaded even if mAd still reports loaded.
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    /**
     * 显示广告
     */
    public static void showAd(int gravity, final int horizontalMargin, final int verticalMargin) {
        showAd(gravity, horizontalMargin, verticalMargin, TYPE_SPOT, "0");
    }

    /**
     * 显示广告
     */
    public static void showAd(int gravity, final int horizontalMargin, final int verticalMargin,final int type) {
        showAd(gravity, horizontalMargin, verticalMargin, type, "0");
    }

    /**
     * 显示广告
     *
     * @param gravity          广告在屏幕展示的位置
     * @param horizontalMargin 广告的边距
     */
    public static void showAd(int gravity, final int horizontalMargin, final int verticalMargin,final int type, String paras) {
        LogUtils.d(TAG+"show.gravity=" + gravity + ",horizontalMargin=" + horizontalMargin + ",verticalMargin=" + verticalMargin + ",type=" + type + ",paras" + paras);
        try{

            // Checks run in order: global switch, the game switch stored in preferences (on by
            // default), the cross-helper flag, then the cooldown; any failure returns without
            // showing or loading.
            if (!Constants.PREF_CAN_SHOW_AD) {
                LogUtils.d(TAG+"show.Ym switch is close,can not show");
                return;
            }

            if (!SPUtils.getBoolean("game_control_ad_switch", true)) {
                LogUtils.d(TAG+"show.Game switch is close,can not show");
                return;
            }
            // The shared flag blocks this helper only while another helper's ad holds it; this
            // helper's own ad holds it too, and its refresh must get through.
            if (FeedAdHelper.insertIsShowing && !isShowing) {
                LogUtils.d(TAG+"other insert is showing,return");
                return;
            }
            //隔间时间控制
            long now = System.currentTimeMillis();
            if (type==TYPE_SPOT) {//[友盟]资源位控制，间隔时间NTV_CD
                long lastFeedShowTime = SPUtils.getLong("FEED_SHOW_TIME", 0);
                long intervalSet = SPUtils.getInt("NTV_CD", AdConstants.getLocalNtvInterval()) * 1000L;
                long intervalNow = (now - lastFeedShowTime);
                if (intervalNow < intervalSet) {
                    LogUtils.d(TAG+"show.Interval too short,umeng set cd is " + intervalSet + "ms,and now interval is " + intervalNow + "ms");
                    return;
                }
            }


            // The new instance is not loaded, so isAdLoaded stays false and the load branch below
            // replaces it.
            if (mAd == null) {
                mAd = new FeedAd();
            }

            // Parsing resets every placement field first, so each show uses only its own paras
            // plus the defaults.
            analysisSpecialAd(paras);

            // A refresh tears the showing ad down through hideAd, which also starts a background
            // preload; any other type returns while an ad is showing.
            if (isShowing){
                if (type==TYPE_REFRESH){
                    LogUtils.d(TAG+"load.refresh");
                    hideAd();
                }else {
                    LogUtils.d(TAG+"load.showing");
                    return;
                }
            }


            // With no ready ad, a load with needShow true is queued after 1 s, and its onLoaded
            // calls back into showAd with the same arguments.
            if (!isAdLoaded()) {
                LogUtils.d(TAG+"load.Is unload,goto load");
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    loadAd(true, false, gravity, horizontalMargin, verticalMargin,type,paras);
                }, 1000);
                return;
            }

            // The ad appears only over the activity whose class name equals
            // AppUtils.getUnityActivityName().
            Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
            if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                LogUtils.d(TAG+"load.currentActivity is null or not game activity");
                return;
            }
            if (iType==5){
                mAd.setType(5);
            }else {
                mAd.setType(5);
            }
            //刷新机制，默认以x、y的设置为准，若触发刷新时间则以更新后设置的x、y显示
            if (iRefresh>=5) {
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFirstStartRefresh || type==TYPE_REFRESH) {//只响应第一次设置后的刷新，若二次设置并没有更新x、y时间则不响应刷新
                            isFirstStartRefresh =false;
                            showAd(gravity, horizontalMargin, verticalMargin,TYPE_REFRESH, paras);
                        }
                    }
                }, iRefresh * 1000L);
            }
            // Sizes are dp plus 1, converted to pixels, and 0 means fill the parent; for example
            // w:300 gives dp2px(301).
            int w = (iW==0?ViewGroup.LayoutParams.MATCH_PARENT:SizeUtils.dp2px(iW+1));
            int h = (iH==0?ViewGroup.LayoutParams.MATCH_PARENT:SizeUtils.dp2px(iH+1));
            // feed_cover_chance_insert is a percentage: with 30, a draw in 0..99 at or below 30
            // opens the cover, so 31 of 100 draws do.
            int feedCover = SPUtils.getInt("feed_cover", 0);
            //如果开关开启，则概率显示封面物料和背景
            if (feedCover==1){
                int allScreenShowRate = SPUtils.getInt("feed_cover_chance_insert", 0);
                int isNeedAllScreenRandomNum=(int)(Math.random() * 100);
                LogUtils.d("isNeedAllScreenRandomNum="+isNeedAllScreenRandomNum+",allScreenChance="+allScreenShowRate);
                if (isNeedAllScreenRandomNum> allScreenShowRate) {
                    LogUtils.d("isNeedAllScreen close");
                    isOpenCover =false;
                } else {
                    isOpenCover =true;
                }
            }
            // The background view is inflated and added on every show with feed_cover==1, and
            // mCoverContainer is attached to the activity here; hideCover detaches mCoverContainer
            // and removes the background again.
            if (feedCover==1) {
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                View root = LayoutInflater.from(currentActivity).inflate(R.layout.layout_feed_background, null);//封面物料背景
                root.setClickable(true);
                mCoverContainer.addView(root);
                currentActivity.addContentView(mCoverContainer, lp2);
            }
             // When the cover is open the ad fills the screen, and the placement below only sets
             // its margins and gravity.
             FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(isOpenCover?ViewGroup.LayoutParams.MATCH_PARENT:w,isOpenCover?ViewGroup.LayoutParams.MATCH_PARENT :h);

            // x and y are signed offsets: positive x measures from the left, negative from the
            // right, positive y from the top, negative from the bottom, and 0 centres on that
            // axis; each margin adds 1 dp. For example x:-20 with y:50 gives rightMargin
            // dp2px(21), topMargin dp2px(51) and gravity END|TOP.
            if (iX>0&&iY>0) {//第一象限
                lp.leftMargin=SizeUtils.dp2px(iX+1);
                lp.topMargin=SizeUtils.dp2px(iY+1);
                lp.gravity=Gravity.TOP;
            }else if (iX<0&&iY>0) {//第二象限
                lp.rightMargin=SizeUtils.dp2px(iX*(-1)+1);
                lp.topMargin=SizeUtils.dp2px(iY+1);
                lp.gravity=Gravity.END|Gravity.TOP;
            }else if (iX>0&&iY<0) {//第四象限
                lp.leftMargin=SizeUtils.dp2px(iX+1);
                lp.bottomMargin=SizeUtils.dp2px(iY*(-1)+1);
                lp.gravity=Gravity.START|Gravity.BOTTOM;
            }else if(iX<0&&iY<0){//第三象限
                lp.rightMargin=SizeUtils.dp2px(iX*(-1)+1);
                lp.bottomMargin=SizeUtils.dp2px(iY*(-1)+1);
                lp.gravity=Gravity.END|Gravity.BOTTOM;
            }else if (iX==0&&iY>0){//Y轴-正半轴
                lp.topMargin=SizeUtils.dp2px(iY+1);
                lp.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
            }else if (iX==0&&iY<0){//Y轴-负半轴
                lp.bottomMargin=SizeUtils.dp2px(iY*(-1)+1);
                lp.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            }else if (iX>0&&iY==0){//X轴-正半轴
                lp.leftMargin=SizeUtils.dp2px(iX+1);
                lp.gravity=Gravity.CENTER_VERTICAL;
            }else if(iX<0&&iY==0){//X轴-负半轴
                lp.rightMargin=SizeUtils.dp2px(iX*(-1)+1);
                lp.gravity=Gravity.CENTER_VERTICAL|Gravity.END;
            }else if(iX==0&&iY==0){//圆点 画面正中心
                lp.gravity=Gravity.CENTER;
            }

            // A view that still has a parent cannot be added to another one, so the container is
            // first removed from where it was last shown.
            if (mContainer.getParent() != null) {
                LogUtils.d(TAG+"load. ad,clean Container parent child");
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            currentActivity.addContentView(mContainer, lp);
            LogUtils.d(TAG+"show. ad,and " + Constants.PREF_CAN_SHOW_AD);
                // Renders into the same mContainer that loadAd filled, passing paras through.
                mAd.showAd(currentActivity, mContainer, paras, new AdShowListener() {



                    @Override
                    public void onShown() {
                        LogUtils.d(TAG+"show.onShown");
                        // Marks the creative as used, so the next showAd has to load a new one.
                        isLoaded.set(false);
                        FeedAdHelper.insertIsShowing =true;//屏蔽其他插屏广告展示
                        // In the non-closable case isShowing stays false while the shared flag is
                        // set, so later showAd calls from this helper stop at the cross-helper
                        // check.
                        if (gravity==101&&iMore==1) {//不可关闭悬浮窗
                            isShowing = false;
                        }else {
                            isShowing = true;
                        }
                        if (type==TYPE_SPOT) {
                            SPUtils.put("FEED_SHOW_TIME", System.currentTimeMillis());//资源位展示后刷新展示cd
                        }
                        // handleOtherAd now sees the shared flag set and, in model 1, hides
                        // FeedAdHelper4's ad.
                        handleOtherAd();
                    }

                    @Override
                    public void onClose() {
                        LogUtils.d(TAG+"show.onClose");
                        // Both flags are cleared before hideAd, which destroys the ad and preloads
                        // the next; handleOtherAd then shows FeedAdHelper4's ad again in model 1.
                        isShowing = false;
                        FeedAdHelper.insertIsShowing =false;
                        hideAd();
                        handleOtherAd();
                    }

                    @Override
                    public void onRewarded() {
                        LogUtils.d(TAG+"show.onRewarded");
                        // On reward the shared flag is released while isShowing stays true.
                        isShowing = true;
                        FeedAdHelper.insertIsShowing =false;
                    }

                    @Override
                    public void onError(String e) {
                        LogUtils.e(TAG+"show.onError"+e);
                        isShowing = false;
                        FeedAdHelper.insertIsShowing =false;
                        // A show error clears both flags and removes the cover layer.
                        hideCover();
                    }
                });
            }catch (Exception e){
            // Any exception during show is logged, and the flags keep whatever values were set
            // before it.
            LogUtils.e(TAG+"show.error，e="+e);
            }
    }

    /**
     * Tears down the current ad, releases the shared flag, removes the container and the cover,
     * then calls loadAd() to preload, so the next show can take the already-loaded path at once.
     */
    public static void hideAd() {
        LogUtils.d(TAG+"load. ad,hide");
        FeedAdHelper.insertIsShowing=false;
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        if (mContainer.getParent() != null) {
            LogUtils.d(TAG+"load. ad,clean Container parent child");
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }

        isShowing = false;
        hideCover();
        loadAd();
    }

    /**
     * paras holds underscore-separated key:value pairs, e.g. "x:-20_y:50_w:300_refresh:30";
     * unknown keys are skipped. A pair with no colon or a non-numeric value throws and ends
     * parsing there: earlier pairs keep their values, later ones keep the defaults, and a null
     * paras leaves every default.
     */
    private static void analysisSpecialAd(String paras) {
        iType=iType_ignore;
        iX=iX_ignore;
        iY=iY_ignore;
        iH =iH_ignore;
        iW =iW_ignore;
        iRefresh=iRefresh_ignore;
        iMore=iMore_ignore;

        try {
            LogUtils.d(TAG+"load..AdMsg="+paras);
            String[] para = paras.split("_");
            for (int i = 0; i < para.length; i++) {
                LogUtils.d(TAG+"load.paras="+para[i]);
                // Only the text before the first colon is matched as the key, and the value is the
                // text between the first and second colon.
                switch (para[i].split(":")[0]) {
                    case "type":
                        iType = Integer.parseInt(para[i].split(":")[1]);
                        LogUtils.d(TAG+"load.iType="+iType);
                        break;
                    case "x":
                        iX = Integer.parseInt(para[i].split(":")[1]);
                        LogUtils.d(TAG+"load.iX="+iX);
                        break;
                    case "y":
                        iY = Integer.parseInt(para[i].split(":")[1]);
                        LogUtils.d(TAG+"load.iY="+iY);
                        break;
                    case "h":
                        iH = Integer.parseInt(para[i].split(":")[1]);
                        LogUtils.d(TAG+"load.iH="+iH);
                        break;
                    case "w":
                        iW =Integer.parseInt(para[i].split(":")[1]);
                        LogUtils.d(TAG+"load.iW="+iW);
                        break;
                    case "refresh":
                        iRefresh=Integer.parseInt(para[i].split(":")[1]);
                        LogUtils.d(TAG+"load.iRefresh="+iRefresh);
                        break;
                    case "more":
                        iMore=Integer.parseInt(para[i].split(":")[1]);
                        LogUtils.d(TAG+"load.iMore="+iMore);
                        break;
                }
            }
        }catch (Exception e){
            LogUtils.e(true,TAG+"load.analysisSpecialAd error,e="+e);
        }

    }


    /**
     * 处理其他广告的逻辑（比如：与插屏互斥等）
     */
    public static void handleOtherAd() {
        // Acts only in native_and_banner_model 1, hiding FeedAdHelper4's ad while the shared flag
        // is set and showing it otherwise; other models leave it alone.
        int nativeAndBannerModel = SPUtils.getInt("native_and_banner_model", 0);
        if (nativeAndBannerModel == 1) {
            if (FeedAdHelper.insertIsShowing) {
                FeedAdHelper4.goneAd();
            } else {
                FeedAdHelper4.visibleAd();
            }
        }
    }

    /**
     * Detaches the cover container if attached and drops its background views, so the next cover
     * show inflates a fresh background.
     */
    private static void hideCover(){
        if (mCoverContainer.getParent() != null) {
            LogUtils.d(TAG+"load.hide cover");//封面
            ((ViewGroup) mCoverContainer.getParent()).removeView(mCoverContainer);
        }
        mCoverContainer.removeAllViews();
    }
}
