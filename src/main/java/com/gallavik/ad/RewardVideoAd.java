/*
 * Puts the SDK's rewarded video ad behind the Ad interface. loadAd builds a VivoVideoAd for the
 * given id and starts its request, and the SDK listener passes load, play, close, reward and error
 * events on to two listeners. The load listener is captured for each load, while the show listener
 * is a field set by showAd, so playback events go to the listener stored by the last showAd. The
 * isLoaded flag is set when the ad loads and cleared when playback starts or fails, so one load
 * serves one show. The remaining Ad methods are empty or only log.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoAd implements Ad {

    private static final String TAG = "RewardVideoAd.";

    private VideoAdParams adParams;
    /**
     * Set by showAd; playback callbacks report to a listener only after showAd has stored one.
     */
    private AdShowListener adShowListener;
    private VivoVideoAd vivoVideoAd;
    /**
     * True from onAdLoad until the video starts or fails; isLoaded also requires a non-null
     * vivoVideoAd.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean();

    private static boolean isFirstLoad=true;
    private static boolean isFirstShowFrequentlyLog=true;
    private static long AdLoadLastTime=0;
    private static int AdLoadCd=3000;
    /**
     * Static, so it is shared by all instances: the not-initialised message is logged once per
     * stretch of waiting and re-armed once the SDK is ready.
     */
    private static boolean isInitLogFirst=true;

    public RewardVideoAd() {
    }


    @Override
    public boolean isLoaded() {
        return vivoVideoAd != null && isLoaded.get();
    }

    @Override
    public void destroy() {
        LogUtils.d(TAG+"destroy");
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, AdShowListener listener) {
        LogUtils.d(TAG+"showAd");
        // An unloaded ad returns here without calling the listener, so the caller gets no callback
        // at all.
        if (!isLoaded()) {
            LogUtils.d(TAG+"showAd,isLoaded return");
            return;
        }
        // Stored before the show starts so the playback callbacks can reach it.
        this.adShowListener = listener;

        if (vivoVideoAd != null) {
            vivoVideoAd.showAd(activity);
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, String adId, AdShowListener listener) {
        LogUtils.d(TAG+"showAd mean null");
    }

    @Override
    public void bindDislikeListener(Activity activity, AdShowListener listener) {

    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, String adId, AdLoadListener adLoadListener) {
        // Until the SDK reports init, the same load is retried every second with the same
        // arguments, with no retry limit and no call to the listener.
        if(!AdSDK.isInit()){
            // SDK未初始化时只打印一次日志，稍后重试
            if(isInitLogFirst){
                LogUtils.d(TAG+"not init.");
                isInitLogFirst=false;
            }
            ThreadUtils.runOnUiThreadDelayed(()-> loadAd(activity,container,adId,adLoadListener),1000);
            return ;
        }else{
            isInitLogFirst=true;
        }

        LogUtils.d(TAG+"loadAd");
        // Each load creates a new SDK ad object, which replaces the one this instance held before.
        VideoAdParams.Builder builder = new VideoAdParams.Builder(adId);
        adParams = builder.build();
        vivoVideoAd = new VivoVideoAd(activity, adParams, new VideoAdListener() {
            /**
             * 激励视频: 广告资源加载完毕回调
             */
            @Override
            public void onAdLoad() {
                LogUtils.d(TAG+"onAdLoad");
                isLoaded.set(true);
                if (adLoadListener != null) {
                    adLoadListener.onLoaded();
                }
            }

            /**
             * 激励视频: 广告资源加载失败回调
             */
            @Override
            public void onAdFailed(String s) {
                LogUtils.d(TAG+"onAdFailed,s=" + s);
                // A failed load goes only to the load listener; the show listener is not told.
                isLoaded.set(false);
                if (adLoadListener != null) {
                    adLoadListener.onError(s);
                }
            }

            /**
             * 广告请求频次限制回调
             */
            @Override
            public void onFrequency() {
            }

            /**
             * 广告请求相关配置限制回调
             */
            @Override
            public void onRequestLimit() {

            }

            /**
             * 视频开始播放回调
             */
            @Override
            public void onVideoStart() {
                LogUtils.d(TAG+"onVideoPlayStart");
                // Cleared as playback starts so this loaded ad cannot be shown a second time.
                isLoaded.set(false);
                if (adShowListener != null) {
                    adShowListener.onShown();

                }
                PromoSDK.onWatchAppAd();
            }

            /**
             * 视频播放完成回调
             */
            @Override
            public void onVideoCompletion() {

            }

            /**
             * 视频播放错误回调，返回s为错误原因
             */
            @Override
            public void onVideoError(String s) {
                LogUtils.d(TAG+"onVideoPlayError,s=" + s);
                isLoaded.set(false);
                // destroy here only logs; the error then goes to the show listener.
                destroy();
                if (adShowListener != null) {
                    adShowListener.onError(s);

                }
            }

            /**
             * 视频缓存完成回调：只是缓存好了，还没有人看，展示和观看在 onVideoStart 中上报
             */
            @Override
            public void onVideoCached() {
                LogUtils.d(TAG+"onVideoCached");
            }

            /**
             * 网络错误回调
             */
            @Override
            public void onNetError(String msg) {

            }

            /**
             * 激励视频: 关闭视频回调，关闭了视频播放页面
             */
            @Override
            public void onVideoClose(int closeType) {
                // Both close callbacks forward onClose, so the show listener hears of a close on
                // either path; any reward comes separately through onRewardVerify.
                LogUtils.d(TAG+"onVideoClose,closeType=" + closeType);
                if (adShowListener != null) {
                    adShowListener.onClose();
                }
            }

            /**
             * 激励视频: 视频播放完成后的关闭回调
             */
            @Override
            public void onVideoCloseAfterComplete() {
                LogUtils.d(TAG+"onVideoCloseAfterComplete");
                if (adShowListener != null) {
                    adShowListener.onClose();
                }
            }

            /**
             * 满足奖励条件时的回调
             */
            @Override
            public void onRewardVerify() {
                LogUtils.d(TAG+"onRewardVerify");
                if (adShowListener != null) {
                    adShowListener.onRewarded();

                }
            }
        });

        // Starts the request; its result arrives only through the listener above.
        vivoVideoAd.loadAd();
    }

    @Override
    public void loadAndShowAd(Activity activity, String adId, ViewGroup container, AdLoadListener listener, AdShowListener showListener) {
        LogUtils.d(TAG+"loadAndShowAd mean null");
    }



    @Override
    public void bindLoadListener(Activity activity, AdLoadListener listener) {

    }

    @Override
    public void bindShowListener(Activity activity, AdShowListener listener) {

    }
}
