package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * 游戏页：LayaAir 在这里渲染游戏，加载过程由脚本通过 JSBridge 驱动 SplashDialog
 */
public class MainActivity extends Activity {
    /**
     * Static so script calls can reach the loading page. It keeps this activity's context until it
     * is replaced.
     */
    public static SplashDialog mSplashDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.BLACK);
        setContentView(gameView);
        // Set before the splash is shown, so bridge calls can reach this activity.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
    }
}
