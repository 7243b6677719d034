/*
 * Wraps a single SDK banner behind the Ad interface. loadAd waits for SDK initialization by
 * rescheduling itself, destroys any previous banner, and requests a new one. The SDK listener
 * stores the ready view and flags it as loaded, and clears that flag again once the banner is
 * displayed. showAd then places the stored view into the caller's container. loadAndShowAd chains
 * the two, calling showAd only after a successful load. The bind methods and the four-argument
 * showAd have empty bodies.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAd implements Ad {
    private static final String TAG = "BannerAd.";
    private AdParams adParams;
    private UnifiedVivoBannerAd vivoBannerAd;
    private View adView;
    private AdShowListener adShowListener;
    /**
     * Set in onAdReady and cleared in onAdShow; isLoaded() also requires a banner object to exist.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean();
    /**
     * Static, so all instances share it: the "not init" message is logged once per waiting period,
     * and the flag is re-armed once the SDK is ready.
     */
    private static boolean isInitLogFirst = true;

    @Override
    public void loadAd(Activity activity, ViewGroup container, String adId, AdLoadListener adLoadListener) {
        try {
            if (!AdSDK.isInit()) {
                if (isInitLogFirst) {
                    LogUtils.d(TAG + "not init.");
                    isInitLogFirst = false;
                }
                // Retries with the same arguments every 1000 ms, with no limit, while the SDK is
                // not ready; the listener gets no callback during the wait.
                ThreadUtils.runOnUiThreadDelayed(() -> loadAd(activity, container, adId, adLoadListener), 1000);
                return;
            } else {
                isInitLogFirst = true;
            }
            LogUtils.d(TAG + "load ad.");
            // 添加广告位ID
            AdParams.Builder builder = new AdParams.Builder(adId);
            //设置广告切换时间
            builder.setRefreshIntervalSeconds(30);
            adParams = builder.build();
            LogUtils.d(TAG + "start load ad.");
            // Destroys the previous banner so each instance holds at most one live SDK banner.
            if (vivoBannerAd != null) {
                vivoBannerAd.destroy();
            }
            vivoBannerAd = new UnifiedVivoBannerAd(activity, adParams, new UnifiedVivoBannerAdListener() {
                @Override
                public void onAdShow() {
                    // 广告展示
                    LogUtils.d(TAG + "onAdShow");
                    // After display the banner no longer counts as loaded, so the helper has to
                    // load a fresh one before showing again.
                    isLoaded.set(false);
                    if (adShowListener != null) {
                        adShowListener.onShown();
                    }
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    // 广告拉取失败。vivoAdError是失败信息。
                    LogUtils.d(TAG + "onAdFailed,error=" + vivoAdError.toString());
                    if (adLoadListener != null) {
                        // Only the error message text is passed on to the listener.
                        adLoadListener.onError(vivoAdError.getMsg());
                    }
                }

                @Override
                public void onAdReady(View view) {
                    // 广告拉取成功。 传入的view即需要展示的view。
                    LogUtils.d(TAG + "onAdReady");
                    adView = view;
                    isLoaded.set(true);
                    if (adLoadListener != null) {
                        adLoadListener.onLoaded();
                    }
                }

                @Override
                public void onAdClick() {
                    // 广告点击
                    LogUtils.d(TAG + "onAdClick");
                    // A click destroys the banner without calling adShowListener; only onAdClose
                    // also reports onClose.
                    destroy();
                }

                @Override
                public void onAdClose() {
                    // 广告关闭
                    LogUtils.d(TAG + "onAdClick");
                    destroy();
                    if (adShowListener != null) {
                        adShowListener.onClose();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG + "loadAd error,"+"e=" + e);
        }
        // 调用load接口拉取广告
        vivoBannerAd.loadAd();
    }

    @Override
    public void bindLoadListener(Activity activity, AdLoadListener adLoadListener) {

    }

    @Override
    public void bindShowListener(Activity activity, AdShowListener adShowListener) {

    }

    @Override
    public void bindDislikeListener(Activity activity, AdShowListener adShowListener) {

    }

    @Override
    public void showAd(Activity activity, ViewGroup container, AdShowListener adShowListener) {
        try {
            LogUtils.d(TAG + "showAd");
            // Proceeds only after onAdReady has fired and before onAdShow has cleared the flag.
            if (!isLoaded()) {
                LogUtils.d(TAG + "is unloaded");
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                LogUtils.d(TAG + "is finishing or destroyed");
                return;
            }
            // Stored here so that the banner listener's onAdShow and onAdClose reach the most
            // recent caller; it is assigned only after the checks above pass.
            this.adShowListener = adShowListener;
            if (adView != null) {
                LogUtils.d(TAG + "start show ad");
                RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Clears the container first so that it holds only this banner view.
                container.removeAllViews();
                container.addView(adView, adLayoutParams);
            }
        } catch (Exception e) {
            LogUtils.e(TAG + "ad show error:" + e);
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, String adId, AdShowListener adShowListener) {

    }

    @Override
    public void loadAndShowAd(Activity activity, String adId, ViewGroup container, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        // Only onLoaded and onError are forwarded; onTimeout does nothing, and nothing in this
        // class calls it.
        loadAd(activity, container, adId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                if (adLoadListener != null) {
                    adLoadListener.onLoaded();
                }
                // Display is attempted only after a successful load, using the container passed in
                // by the caller.
                showAd(activity, container, adShowListener);
            }

            @Override
            public void onError(String error) {
                if (adLoadListener != null) {
                    adLoadListener.onError(error);
                }
            }

            @Override
            public void onTimeout() {

            }
        });
    }

    @Override
    public boolean isLoaded() {
        return vivoBannerAd != null && isLoaded.get();
    }

    @Override
    public void destroy() {
        // Releases the SDK banner but leaves the field and the loaded flag unchanged.
        if (vivoBannerAd != null) {
            LogUtils.e(TAG + "destroy");
            vivoBannerAd.destroy();
        }
    }


}
