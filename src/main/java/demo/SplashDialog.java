package demo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallavik.R;

/**
 * 游戏加载页：进度与提示文字由脚本设置
 */
public class SplashDialog extends Dialog {
    private final View rootLayout;
    private final TextView tipsView;
    private final TextView percentView;

    public SplashDialog(Context context) {
        // Full-screen black theme, so the dialog covers the game view while it loads.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_splash);
        setCancelable(false);
        rootLayout = findViewById(R.id.splash_root);
        tipsView = findViewById(R.id.tips_text);
        percentView = findViewById(R.id.percent_text);
    }

    public void dismissSplash() {
        // Dismisses only when showing, so repeated calls do nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setTips(String[] tips) {
        // Each entry goes on its own line.
        tipsView.setText(TextUtils.join("\n", tips));
    }

    public void setFontColor(int color) {
        tipsView.setTextColor(color);
        percentView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // Values are not range-checked, so 120 shows as 120%.
        percentView.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // Hides both texts together. GONE also frees their layout space.
        int visibility = show ? View.VISIBLE : View.GONE;
        tipsView.setVisibility(visibility);
        percentView.setVisibility(visibility);
    }
}
