package com.gallavik.utils;

public class TimeUtils {

    /**
     * 只记录第一次打开游戏的时间
     */
    public static void setFirstOpenTime() {
        // Zero means unset, so the first stored time is never overwritten.
        if (SPUtils.getLong("first_launch", 0) == 0) {
            SPUtils.put("first_launch", System.currentTimeMillis());
        }
    }
}
