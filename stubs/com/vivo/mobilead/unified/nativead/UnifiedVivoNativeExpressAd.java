/*
 * Stand-in for the vivo ad SDK (not the real SDK): a green placeholder native ad.
 */
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.Placeholder;

public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;
    private View view;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(Placeholder.TAG, "native load " + params);
        Placeholder.MAIN.postDelayed(() -> {
            if (!Placeholder.online(activity)) {
                listener.onAdFailed(Placeholder.noNetwork());
                return;
            }
            view = Placeholder.view(activity, 0xFF2E7D32, 120, "✕", listener::onAdShow, listener::onAdClose);
            listener.onAdReady(view);
        }, Placeholder.NETWORK_MILLIS);
    }

    public void destroy() {
        Placeholder.detach(view);
    }
}
