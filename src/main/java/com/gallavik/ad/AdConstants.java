package com.gallavik.ad;

import com.gallavik.Constants;

/**
 * 本地广告间隔默认值，单位秒（次数除外）
 */
public class AdConstants {

    /**
     * Returns the value from Constants unchanged; there is no local default.
     */
    public static int getLocalNtvInterval() {
        return Constants.PREF_NATIVE_INTERVAL_IGNORE;
    }

    /**
     * Zero lets the banner show immediately after launch, measured from app_launch.
     */
    public static int getBannerShowAfterLaunchInterval() {
        return 0;
    }

    public static int getBannerShowAfterCloseInterval() {
        return 30;
    }

    /**
     * 关闭次数达到后不再展示 banner
     */
    public static int getBannerDoNotShowAfterCloseCount() {
        return 3;
    }
}
