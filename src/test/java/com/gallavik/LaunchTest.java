package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.gallavik.ad.AdSDK;
import com.gallavik.ui.SplashActivity;
import com.gallavik.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import demo.JSBridge;
import demo.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.freshProcess("vivo");
    }

    private AlertDialog privacyDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchAgreeInitialisesSdksShowsSplashAdThenOpensGame() {
        SplashActivity splash = phone.launch();
        AlertDialog dialog = privacyDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, AppDriver.withText(dialog.getWindow().getDecorView(), "用户协议与隐私政策").size());
        assertEquals("不同意", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(AdSDK.isInit());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.advance(100);
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean("agreePrivacyAgreement", false));
        assertTrue(AppDriver.logged("VivoUnionSDK", "onPrivacyAgreed") > 0);
        assertTrue(UMConfigure.isInit());
        assertTrue(SPUtils.getLong("app_launch", 0) > 0);
        assertEquals(AppDriver.ANDROID_ID, SPUtils.getString("debugId", null));
        assertFalse(SPUtils.getBoolean("is_first", true));

        // Timings counted from agree: the splash ad shows by 3100 ms, the game by 6100 ms, and
        // sign-in follows 1600 ms after the game opens.
        phone.advance(3000);
        assertTrue(AdSDK.isInit());
        assertEquals(1, AppDriver.withText(splash, "AD").size());
        assertNull(phone.find(MainActivity.class));

        phone.advance(3000);
        MainActivity game = phone.find(MainActivity.class);
        assertNotNull(game);
        assertTrue(splash.isDestroyed());
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertFalse(Constants.PREF_IS_LOGIN_SUCCESS);
        phone.advance(1600);
        assertTrue(Constants.PREF_IS_LOGIN_SUCCESS);
    }

    @Test
    public void disagreeFinishesSplashWithoutInitialisingAnything() {
        SplashActivity splash = phone.launch();
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // 9000 ms is past every fallback delay the other tests wait for.
        phone.advance(9000);
        assertTrue(splash.isDestroyed());
        assertFalse(SPUtils.getBoolean("agreePrivacyAgreement", false));
        assertTrue(SPUtils.getBoolean("is_first", true));
        assertFalse(UMConfigure.isInit());
        assertFalse(AdSDK.isInit());
        assertFalse(AppDriver.logged("VivoUnionSDK", "onPrivacyAgreed") > 0);
        assertNull(phone.find(MainActivity.class));
    }

    @Test
    public void laterLaunchGoesStraightOnWithoutDialog() {
        SPUtils.put("agreePrivacyAgreement", true);
        phone.launch();
        // With the agreement stored, no dialog shows and the SDK is told at launch, before any
        // time passes.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(AppDriver.logged("VivoUnionSDK", "onPrivacyAgreed") > 0);
        phone.advance(6000);
        assertNotNull(phone.find(MainActivity.class));
    }

    @Test
    public void launchAgainAfterExitInTheSameProcessShowsSplashAdThenOpensGame() {
        // There is no freshProcess between the two runs, so the second launch starts from whatever
        // static state the first left.
        MainActivity game = phone.openGame();
        JSBridge.appExit();
        phone.advance(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.advance(300);
        assertTrue(game.isDestroyed());

        SplashActivity splash = phone.launch();
        phone.advance(3000);
        assertEquals(1, AppDriver.withText(splash, "AD").size());
        phone.advance(3000);
        assertNotNull(phone.find(MainActivity.class));
    }

    @Test
    public void splashAdSwitchedOffOpensGameAfterTwoSeconds() {
        SPUtils.put("kaiping_key", false);
        SplashActivity splash = phone.launchAndAgree();
        // The game opens between 1900 and 2100 ms after agree.
        phone.advance(1900);
        assertNull(phone.find(MainActivity.class));
        phone.advance(200);
        assertNotNull(phone.find(MainActivity.class));
        assertTrue(AppDriver.withText(splash, "AD").isEmpty());
    }

    @Test
    public void notVivoPhoneSwitchesAdsOffAndOpensGameByFallback() throws Exception {
        // With this manufacturer ads are switched off, and the game opens between 7500 and 8500 ms
        // after agree.
        phone = AppDriver.freshProcess("Xiaomi");
        SplashActivity splash = phone.launchAndAgree();
        phone.advance(7500);
        assertFalse(Constants.PREF_CAN_SHOW_AD);
        assertFalse(AdSDK.isInit());
        assertTrue(AppDriver.withText(splash, "AD").isEmpty());
        assertNull(phone.find(MainActivity.class));
        phone.advance(1000);
        assertNotNull(phone.find(MainActivity.class));
    }

    @Test
    public void splashAdFailingWithoutNetworkOpensGame() {
        ConnectivityManager manager = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the ad load fails, and the game opens within 3000 ms.
        shadowOf(manager).setActiveNetworkInfo(null);
        phone.launchAndAgree();
        phone.advance(3000);
        assertNotNull(phone.find(MainActivity.class));
    }

    @Test
    public void privacyLinksOpenTheirFourPages() {
        phone.launch();
        TextView message = privacyDialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // The spans are expected back in text order, so they match names by index.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(4, links.length);
        String[] names = {"《用户协议》", "《隐私政策》", "《儿童隐私保护声明》", "《应用权限说明》"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(message);
        }
        phone.advance(100);
        assertEquals(4, phone.external.size());
        for (Intent intent : phone.external) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
        }
        assertTrue(phone.external.get(0).getData().toString().endsWith("用户协议.html"));
        assertTrue(phone.external.get(1).getData().toString().endsWith("privacy-policy-v2.html?name=消除小镇"));
        assertTrue(phone.external.get(2).getData().toString().endsWith("儿童隐私保护声明.html"));
        assertTrue(phone.external.get(3).getData().toString().endsWith("permissions.html"));
    }

    @Test
    public void feedSplashShowsFeedAdOnSplashThenOpensGameWhenClosed() {
        SPUtils.put("is_show_feed_splash", 1);
        SplashActivity splash = phone.launchAndAgree();
        // The feed ad holds the game back past 8500 ms, until its close button is tapped.
        phone.advance(8500);
        assertNull(phone.find(MainActivity.class));
        TextView close = AppDriver.withText(splash, "✕").get(0);
        close.performClick();
        phone.advance(100);
        assertNotNull(phone.find(MainActivity.class));
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void feedSplashFailingWithoutNetworkOpensGame() {
        SPUtils.put("is_show_feed_splash", 1);
        // With the splash ad switched off, only the feed path runs.
        SPUtils.put("kaiping_key", false);
        ConnectivityManager manager = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        phone.launchAndAgree();
        phone.advance(4000);
        assertNotNull(phone.find(MainActivity.class));
    }
}
