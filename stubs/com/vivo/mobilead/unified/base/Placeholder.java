/*
 * Stand-in for the vivo ad SDK (not the real SDK): draws each ad as a plain local placeholder.
 */
package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared by the stand-in ad classes: network check, main-thread posting and the placeholder view
 * (a solid block with the word "AD" and a close mark at its top right).
 */
public final class Placeholder {
    public static final String TAG = "VivoAdStub";
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * An ad counts as shown once it has stayed on screen this long, as an ad network counts an
     * impression.
     */
    private static final long IMPRESSION_MILLIS = 1000;
    /**
     * How long an ad request takes to answer, as over a mobile network.
     */
    public static final long NETWORK_MILLIS = 1500;

    private Placeholder() {
    }

    public static boolean online(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static VivoAdError noNetwork() {
        return new VivoAdError(40001, "no network");
    }

    /**
     * onShow runs once, when the view has stayed attached to a window for IMPRESSION_MILLIS;
     * onClose runs when the close mark (child 1, a TextView) is tapped.
     */
    public static FrameLayout view(Context context, int color, int minHeightDp, String closeText, Runnable onShow, Runnable onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(color);
        root.setMinimumHeight((int) (minHeightDp * density));
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(24);
        root.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        close.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        close.setOnClickListener(v -> onClose.run());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                MAIN.postDelayed(() -> {
                    if (!shown && v.isAttachedToWindow()) {
                        shown = true;
                        Log.i(TAG, "show " + v);
                        onShow.run();
                    }
                }, IMPRESSION_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    public static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
