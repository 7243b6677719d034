package com.gallavik;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import demo.JSBridge;
import demo.MainActivity;

/**
 * The app's start here, where Robolectric is the phone: a first launch on a vivo phone, the
 * privacy dialog answered with agree, the splash ad, the game screen, then the game script's part
 * in a few JSBridge calls. Prints what the app logs and shows; fails only when the game screen
 * never opens. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The app's log lines go to standard output alongside the say lines.
        ShadowLog.stream = System.out;
        AppDriver phone = AppDriver.freshProcess("vivo");
        say("launcher icon tapped on a vivo phone");
        phone.launch();
        phone.advance(100);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        say("privacy dialog shows:" + texts(privacy.getWindow().getDecorView()));
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        say("privacy agreement: agree tapped");
        // Waits at most 24 × 500 ms = 12 s for the game screen, printing the top screen after each
        // step.
        for (int i = 0; i < 24 && phone.find(MainActivity.class) == null; i++) {
            phone.advance(500);
            say("screen (" + phone.top().getClass().getSimpleName() + "):" + texts(phone.top().getWindow().getDecorView()));
        }
        MainActivity game = phone.find(MainActivity.class);
        // The only assertion; everything else is printed.
        assertNotNull("the game screen never opened", game);
        say("game screen open; loading dialog shows:" + texts(MainActivity.mSplashDialog.getWindow().getDecorView()));

        // Calls the game script would make are made here directly on JSBridge, then time passes so
        // the UI work they post runs.
        JSBridge.setTips(new JSONArray().put("正在加载资源").put("首次加载较慢，请耐心等待"));
        JSBridge.loading(42.7);
        phone.advance(100);
        say("script: setTips and loading(42.7); loading dialog shows:" + texts(MainActivity.mSplashDialog.getWindow().getDecorView()));
        JSBridge.loading(100);
        JSBridge.hideSplash();
        phone.advance(100);
        say("script: hideSplash; loading dialog showing=" + MainActivity.mSplashDialog.isShowing());

        JSBridge.showBannerAd(2);
        phone.advance(3000);
        say("script: showBannerAd(2); game screen shows:" + texts(game.getWindow().getDecorView()));

        say("script: showRewardVideoAd(0)");
        JSBridge.showRewardVideoAd(0);
        // Time passes in two steps: 1500 ms shows the screen while the video plays, then 4000 ms
        // more passes before the callbacks logged by then are printed.
        phone.advance(1500);
        say("reward video playing; game screen shows:" + texts(game.getWindow().getDecorView()));
        phone.advance(4000);
        // Callbacks to the game script are logged under the ConchJNI tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI")) {
            say("script callback: " + item.msg);
        }
        say("done");
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    /** The texts of the shown views under root, each in quotes. */
    private static String texts(View root) {
        // A hidden view hides its whole subtree, so nothing under it is listed. Line breaks become
        // spaces to keep each output on one line.
        StringBuilder out = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.append(" \"").append(((TextView) root).getText().toString().replace('\n', ' ')).append('"');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
