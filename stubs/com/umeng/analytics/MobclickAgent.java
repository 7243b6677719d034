/*
 * Stand-in for the Umeng analytics SDK (not the real SDK): events are logged once init has run,
 * and dropped before it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        if (!UMConfigure.isInit()) {
            Log.w(TAG, "not init, dropped " + eventId);
            return;
        }
        Log.i(TAG, "onEvent " + eventId + (params == null ? "" : " " + params));
    }
}
