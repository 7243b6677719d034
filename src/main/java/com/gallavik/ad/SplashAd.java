/*
 * Fetches and shows a full-screen splash ad through the SDK in one step. loadAndShowAd waits one
 * second, keeps waiting while the SDK is not initialised, then builds the splash params and starts
 * a VivoSplashAd. Its listener reports when the ad appears, is clicked, is dismissed or fails to
 * load. Because loading and showing happen together, the separate load and show methods of the Ad
 * interface are empty here. When the ad appears, that counts as both a load and a show for the two
 * listeners.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashAd implements Ad {

    private static final String TAG = "SplashAd.";
    /**
     * Fetch timeout handed to the SDK params builder.
     */
    private static final int FETCH_TIME_OUT = 3000;
    private SplashAdParams adParams;
    public static boolean isShow;
    private VivoSplashAd vivoSplashAd;
    final AtomicBoolean isLoaded = new AtomicBoolean();

    private static String APP_TITLE = "HEYTAP广告联盟";
    private static String APP_DESC = "让天下没有难做的广告";

    @Override
    public boolean isLoaded() {
        return vivoSplashAd != null&&isLoaded.get();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, AdShowListener listener) {
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, String adId, AdShowListener listener) {
    }

    @Override
    public void bindDislikeListener(Activity activity, AdShowListener listener) {
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, String adId, AdLoadListener listener) {
    }

    @Override
    public void loadAndShowAd(Activity activity, String adId, ViewGroup container, AdLoadListener adLoadListener, AdShowListener listener) {
        // 加载全屏开屏广告
        // 设置开屏拉取时间，代码位id，开屏的方向
        ThreadUtils.runOnUiThreadDelayed(() -> {
            try{
                LogUtils.d(TAG+"loadAndShowAd");
                if(!AdSDK.isInit()){
                    LogUtils.d(TAG+"is not init");
                    // Tries the whole load and show again once the SDK has had time to finish
                    // init.
                    ThreadUtils.runOnUiThreadDelayed(()-> loadAndShowAd(activity, adId, container, adLoadListener, listener),1000);
                    return ;
                }

                // Title and description are both set to the app name on every attempt, so the
                // initial values of these fields never reach the builder.
                APP_TITLE = AppUtils.getAppName();
                APP_DESC = AppUtils.getAppName();
                SplashAdParams.Builder builder = new SplashAdParams.Builder(adId);
                builder.setFetchTimeout(FETCH_TIME_OUT);
                builder.setAppTitle(APP_TITLE);
                builder.setAppDesc(APP_DESC);
                builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com?i=12", "test"));
                builder.setSplashOrientation(1);
                adParams = builder.build();

                SplashAdListener splashAdListener = new SplashAdListener() {
                    @Override
                    public void onADPresent() {
                        // When the ad appears, the load listener gets onLoaded and the show
                        // listener gets onShown.
                        Log.d(TAG, "onADPresent");
                        isLoaded.set(false);
                        if (adLoadListener != null) {
                            adLoadListener.onLoaded();
                        }
                        if (listener != null) {
                            listener.onShown();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        Log.d(TAG, "onADClicked");
                        isLoaded.set(false);
                        if (listener != null) {
                            // A click also reports onShown, so a show listener can get onShown
                            // more than once for one ad.
                            listener.onShown();
                        }
                    }

                    /**
                     * 广告被关闭，包括用户点击关闭或者广告自动关闭
                     */
                    @Override
                    public void onADDismissed() {
                        LogUtils.d(TAG+"onAdDismissed");
                        // destroy does nothing here; the close is passed on to the show listener.
                        destroy();
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    /**
                     * 广告拉取失败
                     */
                    @Override
                    public void onNoAD(AdError adError) {
                        // A failed fetch goes only to the load listener; the show listener is not
                        // told.
                        Log.d(TAG, "onNoAD: " + adError.toString());
                        if (adLoadListener != null) {
                            adLoadListener.onError(adError.toString());
                        }
                    }
                };
                vivoSplashAd = new VivoSplashAd(activity, splashAdListener, adParams);
                vivoSplashAd.loadAd();
            }catch(Exception e){
                LogUtils.d(TAG+"onAdFailed,e="+e);
                if (adLoadListener != null) {
                    adLoadListener.onError(e.toString());
                }
            }

        },1000);
    }


    @Override
    public void bindLoadListener(Activity activity, AdLoadListener listener) {
    }

    @Override
    public void bindShowListener(Activity activity, AdShowListener listener) {
    }


}
