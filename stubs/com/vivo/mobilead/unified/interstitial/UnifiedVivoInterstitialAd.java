/*
 * Stand-in for the vivo ad SDK (not the real SDK): an orange placeholder block in the middle of
 * the activity.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.Placeholder;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private boolean ready;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(Placeholder.TAG, "interstitial load " + params);
        Placeholder.MAIN.postDelayed(() -> {
            if (!Placeholder.online(activity)) {
                listener.onAdFailed(Placeholder.noNetwork());
                return;
            }
            ready = true;
            listener.onAdReady();
        }, Placeholder.NETWORK_MILLIS);
    }

    public void showAd() {
        if (!ready || activity.isFinishing()) {
            return;
        }
        ready = false;
        float density = activity.getResources().getDisplayMetrics().density;
        View[] view = new View[1];
        view[0] = Placeholder.view(activity, 0xFFEF6C00, 250, "✕", listener::onAdShow, () -> {
            Placeholder.detach(view[0]);
            listener.onAdClose();
        });
        activity.addContentView(view[0], new FrameLayout.LayoutParams((int) (300 * density), (int) (250 * density), Gravity.CENTER));
    }
}
