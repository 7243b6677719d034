package com.gallavik.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread with a delay of 0, so the runnable runs later
        // and never inline.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
