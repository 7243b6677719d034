/*
 * Stand-in for the vivo ad SDK (not the real SDK): a dark grey full-screen placeholder "video"
 * that plays for 3 seconds, then reports completion and the reward; its close mark closes it at
 * any time.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.unified.base.Placeholder;

public class VivoVideoAd {
    private static final long PLAY_MILLIS = 3000;
    private final Activity activity;
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private boolean loaded;
    private boolean completed;
    private FrameLayout view;
    private final Runnable complete = this::played;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(Placeholder.TAG, "video load " + params);
        Placeholder.MAIN.postDelayed(() -> {
            if (!Placeholder.online(activity)) {
                listener.onAdFailed("no network");
                return;
            }
            loaded = true;
            listener.onAdLoad();
        }, Placeholder.NETWORK_MILLIS);
    }

    public void showAd(Activity showActivity) {
        if (!loaded || showActivity.isFinishing()) {
            listener.onVideoError("video not ready");
            return;
        }
        loaded = false;
        view = Placeholder.view(showActivity, 0xFF37474F, 0, "✕", () -> {
            listener.onVideoStart();
            Placeholder.MAIN.postDelayed(complete, PLAY_MILLIS);
        }, this::close);
        showActivity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void played() {
        completed = true;
        listener.onVideoCompletion();
        listener.onRewardVerify();
    }

    private void close() {
        Placeholder.MAIN.removeCallbacks(complete);
        Placeholder.detach(view);
        if (completed) {
            listener.onVideoCloseAfterComplete();
        } else {
            listener.onVideoClose(0);
        }
    }
}
