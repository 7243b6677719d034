package com.gallavik;

/**
 * 渠道与广告位配置，发版前替换为 vivo 后台申请的 id。
 */
public class Config {
    /**
     * Channel label passed to UMConfigure.init in Xlab.initUmeng, paired with UMENG_APP_KEY.
     */
    public static final String CHANNEL = "vivo_vivo";

    public static final String AD_ID_BANNER = "YOUR_VIVO_BANNER_ID";
    public static final String AD_ID_NATIVE = "YOUR_VIVO_NATIVE_ID";
    public static final String AD_ID_REWARD_VIDEO = "YOUR_VIVO_REWARD_VIDEO_ID";
    public static final String AD_ID_SPLASH = "YOUR_VIVO_SPLASH_ID";
    /**
     * HalfInterstitialAdHelper builds every interstitial request from this id and logs it before
     * each load.
     */
    public static final String AD_ID_INTERSTITIAL = "YOUR_VIVO_INTERSTITIAL_ID";
    public static final String AD_ID_FEED = "YOUR_VIVO_FEED_ID";
    /**
     * 信息流广告位，最后一个为兜底 id
     */
    public static final String[] AD_ID_FEED_ARR = {"YOUR_VIVO_FEED_ID_1", "YOUR_VIVO_FEED_ID_2", "YOUR_VIVO_FEED_ID"};

    public static final String PROMO_APP_ID = "YOUR_VIVO_APP_ID";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static final boolean IS_OUT_GAME = false;
    /**
     * 调试包为 "OPEN"，正式包改为 "CLOSE"
     */
    public static final String IS_OPEN_DEBUG = "OPEN";
}
