package com.gallavik.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.internal.ActivityTracker;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

/**
 * 信息流开屏：在启动页上展示一条信息流广告，关闭、失败或 5 秒未展示时进入游戏
 */
public class FeedSplashAdHelper {
    private static final String TAG = "FeedSplashAdHelper.";
    /**
     * The ad has 5 seconds to report onShown before the game starts anyway.
     */
    private static final long SHOW_TIME_OUT = 5000L;
    /**
     * Activity class name handed to ActivityTracker.gotoGame. Set it before calling showAd.
     */
    private static String gotoActivity;
    private static FeedAd mAd;
    /**
     * Only onShown sets this, which makes the pending timeout do nothing.
     */
    private static boolean isShown = false;

    public static void setGotoActivity(String activityName) {
        gotoActivity = activityName;
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin) {
        Activity activity = ActivityLifecycleTracker.getCurrentActivity();
        if (activity == null) {
            LogUtils.d(TAG + "show.currentActivity is null");
            return;
        }
        // Reset before the timeout is posted, so a shown state left from an earlier run cannot
        // suppress it.
        isShown = false;
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (!isShown) {
                LogUtils.d(TAG + "show.timeout");
                gotoGame(activity);
            }
        }, SHOW_TIME_OUT);
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        // Margins are in dp: horizontal applies to left and right, vertical to top and bottom. At
        // density 3, 10 dp is 30 px.
        params.setMargins(SizeUtils.dp2px(horizontalMargin), SizeUtils.dp2px(verticalMargin), SizeUtils.dp2px(horizontalMargin), SizeUtils.dp2px(verticalMargin));
        // Added on top of the current content, so the splash layout stays underneath.
        activity.addContentView(container, params);
        mAd = new FeedAd();
        // Type 1 wraps its content height, matching the WRAP_CONTENT container.
        mAd.setType(1);
        mAd.loadAndShowAd(activity, AdUtils.getFeedId("splash", false), container, new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d(TAG + "load.success");
            }

            @Override
            public void onError(String error) {
                LogUtils.e(TAG + "load.error.e=" + error);
                gotoGame(activity);
            }

            @Override
            public void onTimeout() {
                LogUtils.e(TAG + "load.timeout");
                gotoGame(activity);
            }
        }, new AdShowListener() {
            @Override
            public void onShown() {
                LogUtils.d(TAG + "show.onShown");
                isShown = true;
            }

            @Override
            public void onClose() {
                LogUtils.d(TAG + "show.onClose");
                gotoGame(activity);
            }

            @Override
            public void onRewarded() {
            }

            @Override
            public void onError(String error) {
                LogUtils.e(TAG + "show.onError" + error);
                gotoGame(activity);
            }
        });
    }

    private static void gotoGame(Activity activity) {
        // 关闭、失败与超时都可能走到这里，只进入一次游戏
        if (activity.isFinishing()) {
            return;
        }
        // mAd is assigned before loadAndShowAd, so every path that reaches here has an ad to
        // destroy.
        mAd.destroy();
        ActivityTracker.gotoGame(activity, gotoActivity);
        // Finishing makes isFinishing() true, which turns later close, error or timeout calls into
        // no-ops.
        activity.finish();
    }
}
