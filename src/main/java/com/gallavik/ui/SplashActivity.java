package com.gallavik.ui;

import android.app.Activity;
import android.os.Bundle;

import com.gallavik.R;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * 启动页：隐私协议、SDK 初始化与开屏广告由 ActivityTracker 在 onResume 时驱动
 */
public class SplashActivity extends Activity {
    /**
     * 启动页已经彻底结束，之后的跳转请求不再处理
     */
    public static boolean SPLASH_ACTIVITY_IS_GAMEOVER = false;
    private static WeakReference<SplashActivity> splashActivity;

    public static Activity getSplashActivity() {
        return splashActivity != null ? splashActivity.get() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashActivity = new WeakReference<>(this);
        // Reset on every create, so a new launch handles navigation again.
        SPLASH_ACTIVITY_IS_GAMEOVER = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, since a newer splash may already have
        // replaced it.
        if (getSplashActivity() == this) {
            splashActivity = null;
        }
        // Set only when the activity is finishing, not when it is destroyed for recreation.
        if (isFinishing()) {
            SPLASH_ACTIVITY_IS_GAMEOVER = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to both handlers. PermissionUtils ignores every code except its own 1001.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PromoSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
