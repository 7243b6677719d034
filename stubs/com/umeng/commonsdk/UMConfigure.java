/*
 * Stand-in for the Umeng analytics SDK (not the real SDK): init is recorded and logged.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean init = false;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init appKey=" + appKey + ",channel=" + channel);
        init = true;
    }

    public static boolean isInit() {
        return init;
    }
}
