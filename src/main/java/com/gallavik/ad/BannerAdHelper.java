/*
 * Runs one app-wide banner inside a shared FrameLayout that is attached to the current activity.
 * loadAd creates a BannerAd and tracks progress with static flags. showAd passes through several
 * gates: the global switch, the game switch, the delay after launch, the close count, the delay
 * after a close, and a check that the game activity is in front. It retries on delays, attaches
 * the container with the requested gravity, and asks BannerAd to display. After display,
 * timedRefreshAd schedules a re-show, and checkAdSuccess re-runs showAd if no outcome arrives
 * within three seconds. On close, the close time and count are stored and a new load starts. All
 * of this state is static and shared, and the retries run through ThreadUtils on the UI thread.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.XlabHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ScreenUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdHelper {
    private static final String TAG = "BannerAdHelper.";
    private static BannerAd mAd;
    /**
     * Claimed with getAndSet in loadAd and released in each load callback, so overlapping calls do
     * not start a second load.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * The same container is reused across activities; showAd detaches it from any old parent
     * before adding it to a new one.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Set on load success and cleared once the banner is shown; isAdLoaded requires both this flag
     * and BannerAd's own flag.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    /**
     * Watchdog delay in seconds, used by checkAdSuccess.
     */
    private static final long ShowTimeOut = 3;
    /**
     * Counts retries while waiting for a load: the first 10 come 300 ms apart, the next 10 come
     * 1000 ms apart, and after 20 showAd continues past the load check.
     */
    private static int maxLoadNum = 0;
    /**
     * Allows up to 100 one-second retries while a non-game activity is in front; after that,
     * showAd gives up silently until a game-activity call resets the count.
     */
    private static int maxTryNum = 0;
    /**
     * Gravity from the last caller-initiated show; a timed refresh reuses it.
     */
    private static int mGravity;
    private static int lastGravity = 0;
    private static long lastTime = 0;
    /**
     * Becomes true once a show reports success or an error, or when the watchdog fires; the
     * watchdog re-shows only while it is false.
     */
    private static boolean AdIsOver = false;

    public static void loadAd() {
        try {
            // Nothing to do if a banner is already ready.
            if (isAdLoaded()) {
                LogUtils.d(TAG + "load.Is loaded,not load again");
                return;
            }
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null) {
                LogUtils.d(TAG + "load.currentActivity is null");
                return;
            }
            // Atomically claims the loading slot; a second call made while a load is in flight
            // returns here.
            if (mAdLoading.getAndSet(true)) {
                LogUtils.d(TAG + "load.Is loading,not load again");
                return;
            }
            // The previous banner is destroyed before a new instance replaces it.
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
            }
            LogUtils.d(TAG + "load." + Config.AD_ID_BANNER);
            XlabHelper.onEventCustom("AD_BANNER_LOAD");
            mAd = new BannerAd();
            mAd.loadAd(activity, mContainer, Config.AD_ID_BANNER, new AdLoadListener() {
                @Override
                public void onLoaded() {
                    LogUtils.d(TAG + "load.success");
                    mAdLoading.set(false);
                    isLoaded.set(true);
                    XlabHelper.onEventCustom("AD_BANNER_LOAD_SUCCESS");
                }

                @Override
                public void onError(String error) {
                    LogUtils.e(TAG + "load.error.e=" + error);
                    mAdLoading.set(false);
                    // Errors only release the loading flag; the next call to showAd triggers
                    // another load.
                    XlabHelper.onEventCustom("AD_BANNER_LOAD_FAIL", "AD_PARA_MSG", error);
                }

                @Override
                public void onTimeout() {
                    LogUtils.e(TAG + "load.timeout");
                    mAdLoading.set(false);
                    XlabHelper.onEventCustom("AD_BANNER_LOAD_FAIL", "AD_PARA_MSG", "timeout");
                }
            });
        } catch (Exception e) {
            LogUtils.e( "Banner load ad error，e=" + e);
        }
    }

    public static boolean isAdLoaded() {
        // All three conditions must hold, so a banner that has been shown counts as unloaded.
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    public static void showAd(int gravity) {
        showAd(gravity, false);
    }

    public static void showAd(int gravity, boolean isRefresh) {
        try {
            // This flag is cleared by AdSDK.init2 on unsupported devices.
            if (!Constants.PREF_CAN_SHOW_AD) {
                LogUtils.d(TAG + "show.Ym switch is close,can not show");
                return;
            }
            if (!SPUtils.getBoolean("game_control_ad_switch", true)) {
                LogUtils.d(TAG + "show.Game switch is close,can not show");
                return;
            }
            long nowTime = System.currentTimeMillis();
            // Only caller-initiated shows record the start time and gravity; a refresh keeps the
            // earlier values.
            if (!isRefresh) {
                LogUtils.d(TAG + "show. Game use show banner");
                bannerShowTime = (int) (System.currentTimeMillis() / 1000);
                mGravity = gravity;
            }
            long lastLaunchTime = SPUtils.getLong("app_launch", 0);
            // The interval from AdConstants is in seconds; for example, 30 becomes 30000 ms
            // measured from the stored "app_launch" timestamp.
            long bannerShowAfterLaunchInterval = AdConstants.getBannerShowAfterLaunchInterval() * 1000L;
            if ((nowTime - lastLaunchTime) < bannerShowAfterLaunchInterval) {
                LogUtils.d(TAG + "show.After launch app " + bannerShowAfterLaunchInterval + "s can show banner ad.");
                return;
            }
            int closeCount = SPUtils.getInt("banner_close_count", 0);
            // The close count is persisted and incremented in onClose below; once it reaches the
            // limit, the banner is no longer shown.
            if (closeCount >= AdConstants.getBannerDoNotShowAfterCloseCount()) {
                LogUtils.d(TAG + "show.close over close count.");
                return;
            }
            // onClose writes the close time under "BANNER_SHOW_TIME", so this check measures the
            // time since the last close.
            long lastCloseTime = SPUtils.getLong("BANNER_SHOW_TIME", 0);
            long bannerShowAfterCloseInterval = AdConstants.getBannerShowAfterCloseInterval() * 1000L;
            if ((nowTime - lastCloseTime) < bannerShowAfterCloseInterval) {
                LogUtils.d(TAG + "show.close Interval to short.Interval = " + bannerShowAfterCloseInterval);
                return;
            }
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null) {
                LogUtils.d(TAG + "show.currentActivity is null.");
                return;
            }
            //当前必须为游戏的activity
            if (!activity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                LogUtils.d(TAG + "show.currentActivity is not game activity.");
                if (maxTryNum < 100) {
                    maxTryNum++;
                    // The retry calls the one-argument overload, so even a refresh retry runs as a
                    // caller-initiated show.
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity),1000);
                    return;
                }
                return;
            } else {
                maxTryNum = 0;
            }
            if (!isAdLoaded()) {
                LogUtils.d("Banner show.Is unload,goto load");
                // The load call does nothing if a load is already in flight.
                loadAd();
                if (maxLoadNum < 10) {
                    maxLoadNum++;
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity),300);
                    return;
                } else if (10 <= maxLoadNum && maxLoadNum < 20) {
                    maxLoadNum++;
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity), 1000);
                    return;
                }
            }
            maxLoadNum = 0;
            FrameLayout.LayoutParams layoutParams;
            if (AppUtils.getIsPortrait(activity)){
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }else {
                // In landscape the banner has a fixed width of 320 dp.
                layoutParams =  new FrameLayout.LayoutParams(SizeUtils.dp2px(320), FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.gravity = gravity;
            int orientation = AppUtils.getUnityActivityScreenOrientation();
            if(orientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                // A start-aligned banner in sensor-landscape is shifted to half the screen width
                // minus 320dp.
                if ((gravity & Gravity.START) == Gravity.START) {
                    // For example, with a 2400 px screen and 320 dp equal to 960 px, the left
                    // margin is 1200 − 960 = 240 px.
                    layoutParams.leftMargin = (ScreenUtils.getAppScreenWidth(Xlab.getContext())/2-SizeUtils.dp2px(320));
                }
            }
            // A view can have only one parent, so it is detached first; otherwise addContentView
            // would throw IllegalStateException.
            if (mContainer.getParent() != null) {
                LogUtils.d("Banner show ad,clean Container parent child");
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            activity.addContentView(mContainer, layoutParams);
            // The three-second watchdog starts before display is requested.
            checkAdSuccess(gravity);
            LogUtils.d("Banner show ad,gravity is " + gravity);
            XlabHelper.onEventCustom("AD_BANNER_SHOW");
            mAd.showAd(activity, mContainer, new AdShowListener() {
                @Override
                public void onShown() {
                    LogUtils.d("Banner show. success");
                    AdIsOver = true;
                    XlabHelper.onEventCustom("AD_BANNER_SHOW_SUCCESS");
                    // Clears the helper flag so the next show loads a new banner.
                    isLoaded.set(false);
                    timedRefreshAd();
                }

                @Override
                public void onClose() {
                    LogUtils.d("Banner show. close");
                    // hideAd detaches the container and preloads; the stored time and count feed
                    // the close checks above.
                    hideAd();
                    SPUtils.put("BANNER_SHOW_TIME", System.currentTimeMillis());
                    int closeCount = SPUtils.getInt("banner_close_count", 0);
                    SPUtils.put("banner_close_count",closeCount+1);
                }

                @Override
                public void onRewarded() {
                    LogUtils.d("Banner show. rewarded");
                }

                @Override
                public void onError(String error) {
                    LogUtils.e("Banner show. error,e=" + error);
                    AdIsOver = true;
                    XlabHelper.onEventCustom("AD_BANNER_SHOW_FAIL", "AD_PARA_MSG", error);
                }
            });
        } catch (Exception e) {
            LogUtils.e( "show banner ad error,e=" + e);
            // Any exception in the show path is logged and reported as a show failure with its
            // message.
            XlabHelper.onEventCustom("AD_BANNER_SHOW_FAIL","AD_PARA_MSG",e.getMessage());
        }
    }

    /**
     * 移动Banner
     */
    public static void moveBanner(int gravity, int topMargin) {
        // Layout params exist only after addContentView has attached the container, so before that
        // this method does nothing; topMargin is given in dp.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.gravity = gravity;
            layoutParams.topMargin = SizeUtils.dp2px(topMargin);
            mContainer.setLayoutParams(layoutParams);
        }
    }

    public static void goneAd() {
        if (mAd != null) {
            // Only hides the container; it stays attached, and the banner is neither destroyed nor
            // reloaded.
            mContainer.setVisibility(View.GONE);
        }
    }

    public static void visibleAd() {
        if (mAd != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Tearing down detaches the container from its activity and always starts a new preload, so
     * the next showAd can find a ready banner.
     */
    public static void hideAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        if (mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        // Starts a preload; it may still return early, for example when no activity is current.
        loadAd();
    }

    /**
     * Time in epoch seconds of the last caller-initiated show; the refresh check compares against
     * it.
     */
    private static int bannerShowTime = 0;

    /**
     * banner 刷新
     */
    private static void timedRefreshAd() {
        int bannerInterval = SPUtils.getInt("banner_interval", 0);
        // A stored value of -1 turns off refresh. 0 means unset and falls back to
        // PREF_BANNER_INTERVAL_IGNORE (10 s).
        if (bannerInterval == -1) {
            LogUtils.d("Banner show. banner interval is -1");
            return;
        } else if (bannerInterval == 0) {
            bannerInterval = Constants.PREF_BANNER_INTERVAL_IGNORE;
            LogUtils.d("Banner show. banner interval is ignore,"+bannerInterval);
        }
        int finalBannerInterval = bannerInterval;
        // Scheduled once per onShown; it runs after the interval and re-shows only if more than
        // that many seconds have passed since bannerShowTime and the container still has a child.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("Banner show. Refresh");
                int showTime = (int) (System.currentTimeMillis() / 1000);
                // For example, with an interval of 10 and a show at second 1000, a check at 1011
                // refreshes because 11 > 10, while a check at 1010 does not.
                if ((showTime - bannerShowTime) > finalBannerInterval && mContainer.getChildCount() > 0) {
                    LogUtils.d("Banner show. Refresh banner.");
                    showAd(mGravity, true);
                }
            }
        }, bannerInterval * 1000L);
    }

    /**
     * 显示广告中，检查广告是否显示成功了
     * 3 秒内没有返回广告，就重试一次
     */
    private static void checkAdSuccess(int gravity) {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a missing outcome triggers a retry; the flag is set first so this watchdog
                // retries at most once.
                if (!AdIsOver) {
                    AdIsOver = true;
                    LogUtils.d("Banner show.Ad not back,timeout,again goto");
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity), 1);
                }
            }
        }, ShowTimeOut * 1000);
    }
}
