package com.gallavik.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * vivo 原生模板广告：加载后把广告 view 放进调用方给的容器
 */
public class NativeAd implements Ad {
    private static final String TAG = "NativeAd.";
    private UnifiedVivoNativeExpressAd vivoNativeAd;
    private View adView;
    private AdShowListener adShowListener;
    /**
     * Set when the ad is ready and cleared when it is shown, so each loaded view is shown once.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean();

    @Override
    public void loadAd(Activity activity, ViewGroup container, String adId, AdLoadListener adLoadListener) {
        // Until the SDK is initialised, retries every second on the main thread with the same
        // arguments, with no retry limit.
        if (!AdSDK.isInit()) {
            LogUtils.d(TAG + "not init.");
            ThreadUtils.runOnUiThreadDelayed(() -> loadAd(activity, container, adId, adLoadListener), 1000);
            return;
        }
        LogUtils.d(TAG + "load ad," + adId);
        // One underlying ad per instance; the previous one is destroyed before it is replaced.
        if (vivoNativeAd != null) {
            vivoNativeAd.destroy();
        }
        vivoNativeAd = new UnifiedVivoNativeExpressAd(activity, new AdParams.Builder(adId).build(), new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(View view) {
                LogUtils.d(TAG + "onAdReady");
                // Stored for showAd. isLoaded is set before the load listener fires, so the
                // listener can call showAd directly.
                adView = view;
                isLoaded.set(true);
                if (adLoadListener != null) {
                    adLoadListener.onLoaded();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtils.d(TAG + "onAdFailed,error=" + vivoAdError);
                if (adLoadListener != null) {
                    // Only the message is forwarded to the listener.
                    adLoadListener.onError(vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.d(TAG + "onAdShow");
                // Cleared here rather than in showAd, so isLoaded stays true between adding the
                // view and the SDK reporting the show.
                isLoaded.set(false);
                // Holds whichever listener the last showAd stored; it is null before any show.
                if (adShowListener != null) {
                    adShowListener.onShown();
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.d(TAG + "onAdClick");
            }

            @Override
            public void onAdClose() {
                LogUtils.d(TAG + "onAdClose");
                if (adShowListener != null) {
                    adShowListener.onClose();
                }
            }
        });
        vivoNativeAd.loadAd();
    }

    /**
     * 广告 view 在容器中的布局
     */
    protected ViewGroup.LayoutParams adLayoutParams() {
        // Full width with the ad's own height. Subclasses override this for other sizes.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, AdShowListener adShowListener) {
        LogUtils.d(TAG + "showAd");
        // Calling this before the load completes does nothing and calls no listener.
        if (!isLoaded()) {
            LogUtils.d(TAG + "is unloaded");
            return;
        }
        this.adShowListener = adShowListener;
        // Afterwards the container holds only this ad view.
        container.removeAllViews();
        container.addView(adView, adLayoutParams());
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, String paras, AdShowListener adShowListener) {
        showAd(activity, container, adShowListener);
    }

    @Override
    public void loadAndShowAd(Activity activity, String adId, ViewGroup container, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        loadAd(activity, container, adId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                // adLoadListener must be non-null here. onLoaded fires before the view is added to
                // the container.
                adLoadListener.onLoaded();
                showAd(activity, container, adShowListener);
            }

            @Override
            public void onError(String error) {
                adLoadListener.onError(error);
            }

            @Override
            public void onTimeout() {
                adLoadListener.onTimeout();
            }
        });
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
    public boolean isLoaded() {
        // False before the first load and after the loaded view has been shown.
        return vivoNativeAd != null && isLoaded.get();
    }

    @Override
    public void destroy() {
        // Does nothing if no load has started.
        if (vivoNativeAd != null) {
            LogUtils.d(TAG + "destroy");
            vivoNativeAd.destroy();
        }
    }
}
