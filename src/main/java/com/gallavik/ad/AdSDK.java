/*
 * Initializes the vivo ad SDK using an Application stored in advance, and reports whether that
 * initialization succeeded. The caller must first hand over the Application through
 * init(Application); init(Context) then starts init2 with that stored object. init2 stops early on
 * devices whose manufacturer does not match, and clears Constants.PREF_CAN_SHOW_AD. Otherwise it
 * builds an SDK config and starts initialization. The SDK callback sets initSuccess, which
 * isInit() exposes and BannerAd polls before loading.
 */
package com.gallavik.ad;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.gallavik.Constants;
import com.gallavik.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdSDK {
    private static final String TAG = "VIVO_AD.";
    private static final AtomicBoolean init = new AtomicBoolean();
    private static final AtomicBoolean initSuccess = new AtomicBoolean();
    /**
     * Set only by init(Application) and read by init(Context); it stays null until that call has
     * run.
     */
    private static Application application;

    public static boolean isInit() {
        return initSuccess.get();
    }

    /**
     * The argument is not used; initialization runs on the Application stored earlier, so
     * init(Application) has to be called first.
     */
    public static void init(Context context) {
        LogUtils.d(TAG + "init.");
        init2(application);
    }
    public static void init(Application context) {
        LogUtils.d(TAG + "init3.");
        application = context;
    }
    public static void init2(final Application context) {
        try {
            LogUtils.d(TAG + "init2.");
            // On an unsupported device, clearing PREF_CAN_SHOW_AD makes BannerAdHelper.showAd
            // return at its first check, and initSuccess is never set.
            if (!isVivoPhone()){
                LogUtils.e(TAG + "phone is not vivo,ad error");
                Constants.PREF_CAN_SHOW_AD = false;
                return;
            }
            // Answers the SDK's permission queries: every capability query returns true, while the
            // IMEI and location getters return null instead of supplying values.
            VCustomController vCustomController = new VCustomController() {

                @Override
                public boolean isCanUsePhoneState() {
                    return true;
                }

                @Override
                public String getImei() {
                    return null;
                }

                @Override
                public boolean isCanUseLocation() {
                    return true;
                }

                @Override
                public VLocation getLocation() {
                    return null;
                }

                @Override
                public boolean isCanUseWifiState() {
                    return true;
                }

                @Override
                public boolean isCanPersonalRecommend() {
                    return true;
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    return true;
                }
            };
            // 配置广告初始化的相关信息
            VAdConfig config = new VAdConfig.Builder()
                    .setMediaId("YOUR_VIVO_MEDIA_ID") // 设置应用id
                    .setDebug(true)
                    .setCustomController(vCustomController)
                    .build();
            VivoAdManager.getInstance().init(context, config,new VInitCallback() {
                @Override
                public void suceess() {
                    // 广告初始化成功回调
                    LogUtils.d(TAG + "init suceess");
                    // isInit() reads this flag, and BannerAd.loadAd keeps rescheduling itself each
                    // second until it becomes true.
                    initSuccess.set(true);
                }

                @Override
                public void failed(VivoAdError error) {
                    // 广告初始化失败回调，重新初始化
                    LogUtils.e(TAG + "init failed: "+error.toString());
                    // isInit() stays false until a later init succeeds, so loads keep waiting. It
                    // retries at once, with no limit and no delay.
                    initSuccess.set(false);
                    init2(context);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the config or starting init are only logged, and
            // initSuccess keeps its previous value.
            LogUtils.d(TAG + "init.error,"+"e=" + e);
        }
    }

    /**
     * 判断是否为vivo手机
     */
    private static boolean isVivoPhone() {
        boolean ret = false;

        // A null or empty manufacturer string counts as unsupported.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return ret;
        }

        // The check is case-insensitive; for example "VIVO" becomes "vivo" and passes the
        // startsWith test, and any name containing "bbk" passes too.
        if (Build.MANUFACTURER.toLowerCase().contains("bbk") || Build.MANUFACTURER.toLowerCase().startsWith("vivo")) {
            ret = true;
        }

        return ret;
    }
}
