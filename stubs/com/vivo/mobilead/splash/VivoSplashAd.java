/*
 * Stand-in for the vivo ad SDK (not the real SDK): a purple placeholder that covers the activity
 * and dismisses itself after a 3 second countdown, or at once when "跳过" (skip) is tapped.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.unified.base.Placeholder;

public class VivoSplashAd {
    private static final int COUNT_DOWN = 3;
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private FrameLayout view;
    private int secondsLeft = COUNT_DOWN;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        Log.i(Placeholder.TAG, "splash load " + params);
        Placeholder.MAIN.postDelayed(() -> {
            if (!Placeholder.online(activity)) {
                listener.onNoAD(new AdError(40001, "no network"));
                return;
            }
            view = Placeholder.view(activity, 0xFF6A1B9A, 0, skipText(), listener::onADPresent, this::dismiss);
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Placeholder.MAIN.postDelayed(this::tick, 1000);
        }, Placeholder.NETWORK_MILLIS);
    }

    private String skipText() {
        return "跳过 " + secondsLeft;
    }

    private void tick() {
        if (view == null) {
            return;
        }
        secondsLeft--;
        if (secondsLeft <= 0) {
            dismiss();
            return;
        }
        ((TextView) view.getChildAt(1)).setText(skipText());
        Placeholder.MAIN.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        if (view == null) {
            return;
        }
        Placeholder.detach(view);
        view = null;
        listener.onADDismissed();
    }
}
