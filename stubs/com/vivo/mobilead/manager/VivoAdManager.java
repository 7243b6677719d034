/*
 * Stand-in for the vivo ad SDK (not the real SDK).
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.Placeholder;

/**
 * Init always succeeds, on the main thread.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        Log.i(Placeholder.TAG, "init " + config + " for " + application.getPackageName());
        Placeholder.MAIN.post(callback::suceess);
    }
}
