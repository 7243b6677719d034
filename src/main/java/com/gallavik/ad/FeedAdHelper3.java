/*
 * Loads and shows one feed ad inside a single shared FrameLayout that is attached to the current
 * game activity, with placement, size and refresh driven by a parameter string. loadAd builds a
 * fresh FeedAd and retries every second on error or timeout, switching the id choice each time,
 * and can show as soon as loading succeeds. showAd parses the parameters into static fields, may
 * hand off to FeedAdHelper4 or FeedAdHelper5, applies switches and a cooldown, then lays out and
 * attaches the container. hideAd destroys the ad, detaches the container and starts a preload. All
 * state is static and shared by every call.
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

/**
 * 信息流方块广告展示辅助类
 *
 */
public class FeedAdHelper3 {
    private static final String TAG = "FeedAdHelper3.";

    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * One container is reused for every show, so before it is attached to an activity it must
     * first be removed from any previous parent.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Set by a successful load and cleared in onShown, so a shown ad never counts as loaded again.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();


    private static FeedAd mAd;
    private static int tryMaxLoadNum = 5;
    /**
     * Counts delayed load retries across chained loadAd calls and is reset only by a successful
     * load, so after five failures in a row no further retry is scheduled.
     */
    private static int tryLoadNum = 0;
    private static final int tryAgainTime = 1000;


    public static int TYPE_SPOT = 0;
    public static int TYPE_TIMER = 1;
    public static int TYPE_REFRESH = 2;

    private static int tryMaxNum = 5;
    /**
     * Counts show retries from the show listener's onError and is reset in onShown.
     */
    private static int tryNum = 0;

    private static boolean isFeed1 = true;
    /**
     * While true, any show that is not TYPE_REFRESH is refused; a refresh hides the current ad
     * first.
     */
    private static boolean isShowing = false;
    private static boolean isSpecialGame = false;

    private static boolean isFirstStartRefresh = true;//第一次计时刷新单独判断
    private static int iType = 0;// 展示类型：3 矩形，4 交给FeedAdHelper4，5 交给FeedAdHelper5，其他按矩形展示
    private static int iX = 0;// X 展示位置，正数靠左、负数靠右，0 为水平居中
    private static int iY = 0;// Y 展示位置，正数靠上、负数靠下，0 为垂直居中
    private static int iH = 0;// 0  banner 高度， 
    private static int iW = 0;// 0 banner 宽度，  
    private static int iRefresh = 0;// 刷新间隔（秒），小于5不刷新
    private static int iMore = 0;// 为1且gravity为101时，展示后不标记为展示中


    public static void loadAd() {
        loadAd(false, false);
    }

    public static void loadAd(final boolean needShow, final boolean needUseLastId) {
        // With paras "0", splitting on "_" and then ":" yields the key "0", which matches no case,
        // so every parsed field keeps its default.
        loadAd(needShow, needUseLastId, 0, 0, 0, 0, "0");
    }

    public static void loadAd(final boolean needShow, final boolean needUseLastId, final int gravity,final int horizontalMargin, final int verticalMargin, final int type, final String paras) {
        // An ad already loaded, for example by the preload in hideAd, is not reloaded; it is shown
        // directly if asked.
        if (isAdLoaded()) {
            LogUtils.d(TAG + "load.Is loaded,not load again");
            // 已经加载好（比如 hideAd 的预加载），需要展示时直接展示
            if (needShow) {
                showAd(gravity,horizontalMargin,verticalMargin,type,paras);
            }
            return;
        }
        final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // With no current activity the load stops here and no retry is scheduled.
        if (currentActivity == null) {
            LogUtils.d(TAG + "load.currentActivity is null");
            return;
        }
        // The previous ad is destroyed before it is replaced so only one FeedAd is held at a time.
        if (mAd != null) {
            LogUtils.d(TAG + "load.mAd destroy and new");
            mAd.destroy();
            mAd = null;
        }
        mAd = new FeedAd();
        String feedId = AdUtils.getFeedId("square",needUseLastId);
        LogUtils.d(TAG + "load.feedId is " + feedId);

        LogUtils.d(TAG + "load.start load");
        // The listener captures all arguments so a retry or a show after loading repeats the same
        // request.
        mAd.loadAd(currentActivity, mContainer, feedId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d(TAG + "load.success");
                mAdLoading.set(false);
                isLoaded.set(true);
                tryLoadNum = 0;
                LogUtils.d(TAG + "load.needShow is " + needShow);
                if (needShow) {
                    showAd(gravity,horizontalMargin,verticalMargin,type,paras);
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.e(TAG + "load.error.e=" + error);
                mAdLoading.set(false);
                // Each retry passes the inverted needUseLastId, so attempts alternate between the
                // two id choices; both branches schedule the same call, and the first only adds a
                // log line.
                if (tryLoadNum < tryMaxLoadNum) {
                    tryLoadNum++;
                   
                    if(!needUseLastId){
                        LogUtils.e(TAG + "load.error.use last id");
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow, !needUseLastId,gravity,horizontalMargin,verticalMargin,type,paras),tryAgainTime);
                    }
                    else{
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow, !needUseLastId,gravity,horizontalMargin,verticalMargin,type,paras),tryAgainTime);
                    }
                }
            }

            @Override
            public void onTimeout() {
                LogUtils.e(TAG + "load.timeout");
                // A timeout retries the same way as an error, sharing the tryLoadNum limit.
                if (tryLoadNum < tryMaxLoadNum) {
                    tryLoadNum++;
                    if(!needUseLastId){
                        LogUtils.e(TAG + "load.timeout.use last id");
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow, !needUseLastId,gravity,horizontalMargin,verticalMargin,type,paras),tryAgainTime);
                    }else{
                        ThreadUtils.runOnUiThreadDelayed(() -> loadAd(needShow, !needUseLastId,gravity,horizontalMargin,verticalMargin,type,paras),tryAgainTime);
                    }
                }
            }
        });
    }

    public static boolean isAdLoaded() {
        // All three checks must hold; because isLoaded is cleared in onShown, this returns false
        // after a show until a new load succeeds.
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    
    public static void showAd( final int gravity,final int horizontalMargin, final int verticalMargin) {
        // TYPE_SPOT with paras "0" means the cooldown applies and layout uses the default
        // placement.
        showAd(gravity,horizontalMargin,verticalMargin, TYPE_SPOT,"0");
    }

    public static void showAd(final int gravity,final int horizontalMargin, final int verticalMargin, final int type) {
        showAd(gravity,horizontalMargin,verticalMargin,type,"0");
    }

    public static void showAd(int gravity,final int horizontalMargin, final int verticalMargin, final int type, final String paras) {
        LogUtils.d(TAG + "show.gravity="+gravity+",horizontalMargin="+horizontalMargin+",verticalMargin="+verticalMargin+",type="+type+",paras"+paras);
        // Checks run in a fixed order: global switch, stored game switch (default on), parsing,
        // routing, cooldown, showing state, loaded state, activity, then layout and show.
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d(TAG + "show.Ym switch is close,can not show");
            return;
        }

        if (!SPUtils.getBoolean("game_control_ad_switch", true)) {
            LogUtils.d(TAG + "show.Game switch is close,can not show");
            return;
        }

        long showTime = System.currentTimeMillis();
        // A FeedAd is created here only so setType can be called; isAdLoaded still decides below
        // whether it can be shown.
        if(mAd == null){
            mAd = new FeedAd();
        }
        // 分析传入的数据
        analysisSpecialAd(paras);

        // Only type 3 also checks the stored "open_square" switch, which defaults to 1 (open);
        // other types not routed away get type 3 without that check.
        if(iType == 3){
            
            mAd.setType(3);
            if (SPUtils.getInt("open_square", 1) == 0) {
                LogUtils.d(TAG + "show.Square switch is close,can not show");
                return;
            }
        }else if(iType == 4){
            // Handed-off requests return here, so none of this class's ad state changes.
            FeedAdHelper4.showAd(gravity,horizontalMargin,verticalMargin, type, paras);
            return;
        }else if(iType == 5){
            FeedAdHelper5.showAd(gravity,horizontalMargin,verticalMargin, type, paras);
            return;
        }else{
            mAd.setType(3);
        }

        if (type == TYPE_SPOT) {
            long feedShowTime = SPUtils.getLong("FEED_SHOW_TIME", 0);
            // The stored "NTV_CD" is in seconds; if it is 30 and the last spot show was 20000 ms
            // ago, 20000 < 30000 and the show is skipped. A stored time of 0 lets the first spot
            // show pass.
            long umengNtvCdInterval = SPUtils.getInt("NTV_CD", AdConstants.getLocalNtvInterval()) * 1000L;
            if (showTime - feedShowTime < umengNtvCdInterval) {
                LogUtils.d(TAG + "show.Interval too short,umeng set cd is " + umengNtvCdInterval + "ms,and now interval is " + (showTime - feedShowTime) + "ms");
                return;
            }
        }
        if (isShowing) {
            if (type != TYPE_REFRESH) {
                LogUtils.d(TAG + "show.showing");
                return;
            } 
            else {
                LogUtils.d(TAG + "show.refresh");
                // hideAd nulls mAd and starts a new load, so the loaded check below decides from
                // the new ad's state.
                hideAd();
            }
        }
        if (!isAdLoaded()) {
            LogUtils.d(TAG + "show.Is unload,goto load");
            // Loading with needShow true makes onLoaded call showAd again with the same arguments,
            // so every check above runs again.
            ThreadUtils.runOnUiThreadDelayed(() -> loadAd(true, false,gravity,horizontalMargin,verticalMargin,type,paras),tryAgainTime);
            return;
        }

        final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // Shows happen only over the activity whose class name equals the game activity name from
        // AppUtils.
        if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            LogUtils.d(TAG + "show.currentActivity is null or not game activity");
            return;
        }
        // The timer is scheduled before showing, whatever the outcome; when it fires, only the
        // very first timer or one set by a refresh-type call re-enters as TYPE_REFRESH, which
        // schedules the next, so refresh 10 repeats every 10000 ms.
        if(iRefresh>=5){//5S以下不让刷新
            
            ThreadUtils.runOnUiThreadDelayed(new Runnable (){
                @Override
                public void run(){
                    if(isFirstStartRefresh || type == TYPE_REFRESH){//首次启动或者刷新进入
                        isFirstStartRefresh = false;
                        showAd(gravity,horizontalMargin,verticalMargin,TYPE_REFRESH,paras);
                    }
                }
            },iRefresh*1000L);
        }
        FrameLayout.LayoutParams lp;
        // Each dp value gets one extra dp added. A size of 0 becomes MATCH_PARENT for that axis.
        int renderWidth = iW==0 ? FrameLayout.LayoutParams.MATCH_PARENT : SizeUtils.dp2px(iW+1);
        // For example h 80 gives dp2px(81) pixels of height.
        int renderHeight = iH==0 ? FrameLayout.LayoutParams.MATCH_PARENT : SizeUtils.dp2px(iH+1);
        lp = new FrameLayout.LayoutParams(renderWidth,renderHeight);
        // Negative offsets are mirrored with 1 - value; the defaults x 20 and y 100 take this
        // branch, giving left dp2px(21), top dp2px(101), and x -10 with y 100 gives right
        // dp2px(11) with TOP|END.
        if(iX >0 && iY >0){//左上
            lp.leftMargin=SizeUtils.dp2px(iX+1);
            lp.topMargin=SizeUtils.dp2px(iY+1);
            lp.gravity=Gravity.TOP;
        }else if(iX <0 && iY >0){//右上
            lp.rightMargin = SizeUtils.dp2px(1-iX );
            lp.topMargin=SizeUtils.dp2px(iY+1);
            lp.gravity=Gravity.TOP |Gravity.END;
        }else if(iX>0 && iY <0){//左下对齐
            lp.leftMargin=SizeUtils.dp2px(iX+1);
            lp.bottomMargin=SizeUtils.dp2px(1- iY );
            lp.gravity=Gravity.BOTTOM|Gravity.START;
        }else if(iX<0 && iY <0){//右下对齐
            lp.rightMargin=SizeUtils.dp2px(1 -iX );
            lp.bottomMargin=SizeUtils.dp2px(1-iY );
            lp.gravity=Gravity.BOTTOM|Gravity.END;
        }else if(iX ==0 && iY >0){//上面中间对齐
            lp.topMargin=SizeUtils.dp2px(iY+1);
            lp.gravity=Gravity.TOP|Gravity.CENTER;
        }else if(iX ==0 && iY <0){//下面中
            lp.bottomMargin=SizeUtils.dp2px(1-iY); 
            lp.gravity=Gravity.BOTTOM|Gravity.CENTER;
        }else if(iX >0 && iY == 0){//横向左中
            lp.leftMargin=SizeUtils.dp2px(iX+1);
            lp.gravity=Gravity.CENTER_VERTICAL ;
        }else if(iX <0 && iY == 0){//横向右中
            lp.rightMargin=SizeUtils.dp2px(1-iX);
            lp.gravity=Gravity.CENTER_VERTICAL|Gravity.END ;
        }else if(iX==0 && iY ==0){
            lp.gravity=Gravity.CENTER ;
        }

        // The container may still sit in an earlier activity or this one; a view that already has
        // a parent cannot be added again.
        if (mContainer.getParent() != null) {
            LogUtils.d(TAG + "show ad,clean Container parent child");
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        currentActivity.addContentView(mContainer, lp);
        LogUtils.d(TAG + "show ad,and " + Constants.PREF_CAN_SHOW_AD);
        // The raw parameter string is forwarded to the ad along with the container it renders
        // into.
        mAd.showAd(currentActivity, mContainer, paras, new AdShowListener() {
            @Override
            public void onShown() {
                LogUtils.d(TAG + "show.onShown");
                isLoaded.set(false);
                tryNum = 0;
                // "more" defaults to 1, so with gravity 101 a shown ad is not marked as showing
                // and a later non-refresh show is not blocked.
                if(gravity == 101 &&iMore==1){
                    isShowing = false;
                }
                else {
                    isShowing = true;
                }
                if (type == TYPE_SPOT) {
                    // Only spot shows record the time that the cooldown check reads.
                    SPUtils.put("FEED_SHOW_TIME", System.currentTimeMillis());//广告展示的时刻
                }
             
             
            }

            @Override
            public void onClose() {
                LogUtils.d(TAG + "show.onClose");
                isShowing = false;
                // hideAd also starts a preload, so closing leads to a new ad being loaded.
                hideAd();         
            }

            @Override
            public void onError(String error) {
                LogUtils.e(TAG + "show.onError" + error);
                // Setting isShowing before retrying as TYPE_REFRESH sends the retry through hideAd
                // and skips the spot cooldown; at most five retries until a show succeeds.
                isShowing = true;
                if (tryNum < tryMaxNum) {
                    LogUtils.e(TAG + "show.onError" + error);
                    tryNum++;
                    showAd(gravity,horizontalMargin,verticalMargin,TYPE_REFRESH,paras);
                }
            }

            @Override
            public void onRewarded() {
                LogUtils.d(TAG + "show.onRewarded");
                isShowing = true;
            }
        });
    }

    public static void hideAd() {
        LogUtils.d(TAG + "show ad,hide");
        if(mAd != null){
            mAd.destroy();
            mAd = null;
        }
        if (mContainer.getParent() != null) {
            LogUtils.d(TAG + "show ad,clean Container parent child");
            ((ViewGroup) (mContainer.getParent())).removeView(mContainer);
        }
        isShowing = false;
        // The preload uses no show and needUseLastId false, so a later show can find the ad ready.
        loadAd();
    }
    /**
     * Defaults applied when a key is absent: type 3, x 20, y 100, h and w 80, refresh 0, more 1.
     */
    private static final int iX_ignore =  20 ; //非法时的忽略状态
    private static final int iY_ignore = 100; //非法时的忽略状态
    private static final int iH_ignore  = 80; //非法时的忽略状态
    private static final int iW_ignore  = 80; //非法时的忽略状态
    private static final int iRefresh_ignore = 0; //非法时的忽略状态
    private static final int iType_ignore = 3; //非法时的忽略状态
    private static final int iMore_ignore = 1; //非法时的忽略状态
    // 解析形如 key:value_key:value 的参数，未给出的项使用默认值
    private static void analysisSpecialAd(String paras){
        
        // Resetting first keeps values from the previous call's parameters from carrying over.
        iType = iType_ignore;
        iX = iX_ignore;
        iY =  iY_ignore;
        iH = iH_ignore;
        iW = iW_ignore;
        iRefresh = iRefresh_ignore;
        iMore = iMore_ignore;

        try {
            LogUtils.d(TAG + "show.AdMsg="+paras);
            // Parameters look like "type:4_x:-10": split on "_" into pairs, then each pair on ":".
            // That example gives iType 4 and iX -10, with everything else at its default. Unknown
            // keys are ignored. A pair with no value, or a value that is not an integer, throws.
            // The catch below then leaves every later pair unparsed and skips the stored refresh
            // lookup.
            String[] params = paras.split("_");
            for (int i = 0; i < params.length; i++) {
                LogUtils.d(TAG + "show.paras="+params[i]);
                // If a key appears twice, the later pair wins; fields parsed before a failing pair
                // keep their new values.
                switch(params[i].split(":")[0]){
                    case "type":
                        iType= Integer.parseInt(params[i].split(":")[1]);
                        LogUtils.d(TAG + "show.iType="+iType);
                            break;
                    case "x":
                        iX = Integer.parseInt(params[i].split(":")[1]);
                        LogUtils.d(TAG + "show.iX="+iX);
                        break;
                    case "y":
                        iY= Integer.parseInt(params[i].split(":")[1]);  
                        LogUtils.d(TAG + "show.iY="+iY);
                        break;
                    case "h":
                        iH  = Integer.parseInt(params[i].split(":")[1]);
                        LogUtils.d(TAG + "show.iH="+iH);
                        break;
                    case "w":
                        iW = Integer.parseInt(params[i].split(":")[1]);
                        LogUtils.d(TAG + "show.iW="+iW);
                    break;
                    case "refresh":
                        iRefresh  = Integer.parseInt(params[i].split(":")[1]);
                        break;   
                    case "more":
                        iMore = Integer.parseInt(params[i].split(":")[1]);
                        LogUtils.d(TAG + "show.iMore="+iMore);
                        break;             
                }
            }

            if(iRefresh == iRefresh_ignore){
                // A refresh of 0, given or absent, falls back to the stored "feed_refresh_square",
                // itself defaulting to 0, so refresh:0 cannot override a stored interval.
                iRefresh= SPUtils.getInt("feed_refresh_square",iRefresh_ignore);
            }
            LogUtils.d(TAG + "show.iRefresh="+iRefresh);
        } catch (Exception e) {
            // A null paras fails at the split, so every field stays at its default.
            LogUtils.e(true, TAG + "show.analysisSpecialAd error,e=" + e);
        }
    }

}
