package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallavik.promo.util.VivoUnionHelper;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SoundUtils;
import com.velbeno.kuaishou.addfp.android.device.ServiceLookup;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import demo.JSBridge;
import demo.MainActivity;

/**
 * Every test starts from the state of a new process with the same manufacturer, set in setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelServicesTest {
    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.freshProcess("vivo");
    }

    @Test
    // Native graphics measures text as a phone does, so a line that does not fit shows.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsBarOpensTheVivoSettingsDialogAndItsPages() {
        MainActivity game = phone.openGame();
        JSBridge.showTextBut(1, "2");
        phone.advance(100);
        TextView settings = game.findViewById(R.id.set_but);
        // The bar is the button's third ancestor, and its layout params are FrameLayout ones.
        View bar = (View) settings.getParent().getParent().getParent();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        assertEquals(View.GONE, game.findViewById(R.id.gromore_but_layout).getVisibility());

        settings.performClick();
        phone.advance(100);
        // The width left after both total paddings must hold the measured text, or the line shows
        // cut off.
        for (int id : new int[]{R.id.ys_but, R.id.kefu_qq}) {
            TextView line = game.findViewById(id);
            assertTrue(line.getText() + " shows whole", line.getWidth() - line.getTotalPaddingLeft() - line.getTotalPaddingRight()
                    >= line.getPaint().measureText(line.getText().toString()));
        }
        assertEquals("客服QQ：10000002", ((TextView) game.findViewById(R.id.kefu_qq)).getText().toString());
        game.findViewById(R.id.ys_but).performClick();
        game.findViewById(R.id.more_but).performClick();
        phone.advance(100);
        // ys_but's page is the first external intent; more_but is checked through its log line.
        assertTrue(phone.external.get(0).getData().toString().endsWith("privacy-policy-v2.html?name=消除小镇"));
        assertEquals(1, AppDriver.logged("Xlab2", "VIVO.more"));

        game.findViewById(R.id.closeIv).performClick();
        // Closing the dialog removes its views, so its lines are no longer found.
        assertNull(game.findViewById(R.id.kefu_qq));
        JSBridge.hideTextBut("2");
        phone.advance(100);
        assertNull(game.findViewById(R.id.set_but));
    }

    @Test
    public void settingsBarTypePicksItsRowAndQqLine() {
        MainActivity game = phone.openGame();
        // The second argument picks the row shown and the QQ number: "0" gives 10000001 below, "2"
        // gives 10000002 above.
        JSBridge.showTextBut(0, "1");
        phone.advance(100);
        assertEquals(View.GONE, game.findViewById(R.id.oppo_but_layout).getVisibility());
        game.findViewById(R.id.use_but).performClick();
        game.findViewById(R.id.privacy_but).performClick();
        phone.advance(100);
        assertTrue(phone.external.get(0).getData().toString().endsWith("用户协议.html"));
        assertTrue(phone.external.get(1).getData().toString().contains("privacy-policy-v2.html"));

        JSBridge.showTextBut(0, "0");
        phone.advance(100);
        assertEquals(View.GONE, game.findViewById(R.id.gromore_but_layout).getVisibility());
        game.findViewById(R.id.set_but).performClick();
        assertEquals("客服QQ：10000001", ((TextView) game.findViewById(R.id.kefu_qq)).getText().toString());
    }

    @Test
    public void appExitAsksCancelStaysConfirmFinishesAndRepeatsAreIgnored() {
        MainActivity game = phone.openGame();
        JSBridge.appExit();
        phone.advance(100);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.advance(300);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        int shown = ShadowDialog.getShownDialogs().size();
        // The second call comes 100 ms after the first, inside the 200 ms window, so only one more
        // dialog shows.
        JSBridge.appExit();
        phone.advance(100);
        JSBridge.appExit();
        phone.advance(50);
        assertEquals("a second call within 200 ms is ignored", shown + 1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.advance(100);
        assertTrue(game.isDestroyed());
    }

    @Test
    public void loginFollowsTheGameLogoutClearsItAndAuthenticationSignsInAgain() {
        phone.openGame();
        // openGame has already waited past the 1600 ms it takes to sign in after the game opens.
        assertTrue(Constants.PREF_IS_LOGIN_SUCCESS);
        VivoUnionSDK.logout();
        assertFalse(Constants.PREF_IS_LOGIN_SUCCESS);
        JSBridge.showAuthenticationDialog();
        phone.advance(100);
        assertTrue(Constants.PREF_IS_LOGIN_SUCCESS);
        // A second authentication while signed in must not log in again. The two logins counted
        // are openGame's and the first authentication's.
        JSBridge.showAuthenticationDialog();
        phone.advance(100);
        assertEquals("signed in already: no second login", 2, AppDriver.logged("Xlab2", "VIVO.login"));
    }

    @Test
    public void antiAddictionTipsShowAndTheirButtonDismisses() {
        phone.openGame();
        JSBridge.showAntiAddictionTips();
        phone.advance(100);
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = tips.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("抵制不良游戏"));
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.advance(100);
        assertFalse(tips.isShowing());
    }

    @Test
    public void shieldedAreaIsReadFromSettings() {
        // Read straight from settings, so no launch is needed; by default the area is not
        // shielded.
        assertTrue(JSBridge.notInShieldedArea());
        SPUtils.put("shielded_area", true);
        assertFalse(JSBridge.notInShieldedArea());
    }

    @Test
    public void customEventsReachAnalyticsOnlyOnceItIsInitialised() {
        // Sent before the privacy agreement, while analytics is not yet initialised, so the event
        // is dropped and a log line says so.
        XlabHelper.onEventCustom("LEVEL_START");
        phone.launchAndAgree();
        phone.advance(100);
        XlabHelper.onEventCustom("LEVEL_END", "level", "3");
        assertEquals(1, AppDriver.logged("MobclickAgent", "not init, dropped LEVEL_START"));
        assertEquals(0, AppDriver.logged("MobclickAgent", "onEvent LEVEL_START"));
        assertEquals(1, AppDriver.logged("MobclickAgent", "onEvent LEVEL_END {level=3}"));
    }

    @Test
    public void payAnswersUnpaidAndOrderReportsAreGuarded() {
        MainActivity game = phone.openGame();
        List<Boolean> results = new ArrayList<>();
        // Both pay calls answer false through the callback within 100 ms.
        VivoUnionHelper.payV2(game, new VivoPayInfo(), results::add);
        VivoUnionHelper.payNowV2(game, new VivoPayInfo(), results::add, 0);
        phone.advance(100);
        assertEquals(Arrays.asList(false, false), results);

        // A null list, an empty list and an empty order ID report nothing. The cast picks the list
        // overload.
        VivoUnionHelper.reportOrderComplete((List<String>) null);
        VivoUnionHelper.reportOrderComplete(Collections.emptyList());
        VivoUnionHelper.reportOrderComplete("", true);
        assertEquals(0, AppDriver.logged("VivoUnionSDK", "success=true"));
        VivoUnionHelper.reportOrderComplete("A1", false);
        VivoUnionHelper.reportOrderComplete(Arrays.asList("B1", "B2"));
        assertEquals(1, AppDriver.logged("VivoUnionSDK", "reportOrderComplete [A1],success=false"));
        assertEquals(1, AppDriver.logged("VivoUnionSDK", "reportOrderComplete [B1, B2],success=true"));
        VivoUnionHelper.queryMissOrderResult("M1");
        assertEquals(1, AppDriver.logged("VivoUnionSDK", "queryMissOrderResult M1: none"));
    }

    @Test
    public void deviceIdsAreEmptyFromApi29On() {
        ServiceLookup lookup = ServiceLookup.getInstance(phone.app);
        assertEquals("", lookup.idReader.getDeviceId());
        assertEquals("", lookup.idReader.getIccSerialNumber());
    }

    @Test
    public void assetMusicPlaysLoopingAndStops() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source gets a 1000 ms duration and no preparation delay, so playback starts at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SoundUtils.openAssetMusics("bgm.wav", true);
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        SoundUtils.stopAssetMusics();
        assertFalse(player.isPlaying());

        // A missing asset creates no player and logs the FileNotFoundException instead.
        SoundUtils.openAssetMusics("missing.mp3", false);
        assertEquals(1, players.size());
        assertEquals(1, AppDriver.logged("Xlab2", "SoundUtils.openAssetMusics error,e=java.io.FileNotFoundException: missing.mp3"));

        // Opening music again lets go of the player opened before: player 1 ends while player 2
        // plays.
        SoundUtils.openAssetMusics("bgm.wav", true);
        SoundUtils.openAssetMusics("bgm.wav", false);
        assertEquals("the music opened before is let go", ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(players.get(2).isPlaying());
    }
}
