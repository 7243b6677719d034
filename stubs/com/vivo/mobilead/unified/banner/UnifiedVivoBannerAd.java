/*
 * Stand-in for the vivo ad SDK (not the real SDK): a blue placeholder banner.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.Placeholder;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private View view;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(Placeholder.TAG, "banner load " + params);
        Placeholder.MAIN.postDelayed(() -> {
            if (!Placeholder.online(activity)) {
                listener.onAdFailed(Placeholder.noNetwork());
                return;
            }
            view = Placeholder.view(activity, 0xFF1565C0, 50, "✕", listener::onAdShow, listener::onAdClose);
            listener.onAdReady(view);
        }, Placeholder.NETWORK_MILLIS);
    }

    public void destroy() {
        Placeholder.detach(view);
    }
}
