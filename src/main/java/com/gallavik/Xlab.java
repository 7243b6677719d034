package com.gallavik;

import android.app.Application;
import android.content.Context;

import com.gallavik.ad.AdSDK;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * Application entry point. It holds the app context that SPUtils and the event helpers read
 * through getContext().
 */
public class Xlab extends Application {
    private static final String TAG = "Xlab.";
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that SPUtils and MobclickAgent calls get a non-null context.
        context = this;
        // Started in onCreate, before the first activity is created.
        ActivityLifecycleTracker.startTrack(this);
        //只记录 Application，用户同意隐私协议后再真正初始化
        AdSDK.init(this);
        PromoSDK.init(this);
    }

    public static void initUmeng(Context ctx) {
        LogUtils.d(TAG + "initUmeng");
        UMConfigure.init(ctx, Config.UMENG_APP_KEY, Config.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void initAdSDK(Context ctx) {
        AdSDK.init(ctx);
    }

    /**
     * 记录启动时间，banner 按它计算启动后多久可以展示
     */
    public static void initEvent(Context ctx) {
        // Wall-clock milliseconds, overwritten on every call, unlike first_launch in TimeUtils.
        SPUtils.put("app_launch", System.currentTimeMillis());
    }

    public static void cacheAd() {
        RewardVideoAdHelper.loadAd();
    }
}
