package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallavik.ad.AdUtils;
import com.gallavik.ad.BannerAdHelper;
import com.gallavik.ad.FeedAdHelper;
import com.gallavik.ad.FeedAdHelper3;
import com.gallavik.ad.FeedAdHelper4;
import com.gallavik.ad.FeedAdHelper5;
import com.gallavik.ui.AdBaseActivity;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import demo.JSBridge;
import demo.MainActivity;
import demo.SplashDialog;

@RunWith(RobolectricTestRunner.class)
public class ScriptAdsTest {
    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.freshProcess("vivo");
    }

    private static List<TextView> ads(Activity activity) {
        return AppDriver.withText(activity, "AD");
    }

    /** How many cover backgrounds (layout_feed_background) are under root. */
    private static int covers(View root) {
        // The view itself counts before its children, so each cover background in the tree counts
        // once.
        int found = root.getBackground() instanceof ColorDrawable && ((ColorDrawable) root.getBackground()).getColor() == 0xB3000000 ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found += covers(((ViewGroup) root).getChildAt(i));
            }
        }
        return found;
    }

    /** The helper's container that holds the ad view around the given "AD" word. */
    private static FrameLayout.LayoutParams placement(TextView word) {
        // The "AD" word sits in the ad view, whose parent is the helper's container; a different
        // nesting makes this cast fail or read the wrong params.
        View container = (View) word.getParent().getParent();
        return (FrameLayout.LayoutParams) container.getLayoutParams();
    }

    /** Takes the network away and returns it, for {@link #network(NetworkInfo)}. */
    private NetworkInfo noNetwork() {
        // The old info is kept so the caller can hand it back to network(); null leaves no active
        // network.
        NetworkInfo was = connectivity().getActiveNetworkInfo();
        network(null);
        return was;
    }

    private void network(NetworkInfo info) {
        shadowOf(connectivity()).setActiveNetworkInfo(info);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void loadingDialogFollowsTheScript() {
        phone.launchAndAgree();
        phone.advance(7000);
        SplashDialog dialog = MainActivity.mSplashDialog;
        TextView percent = dialog.findViewById(R.id.percent_text);
        TextView tips = dialog.findViewById(R.id.tips_text);
        // These script calls post their UI work, so nothing is asserted until the clock has been
        // advanced.
        JSBridge.loading(42.7);
        JSBridge.setTips(new JSONArray().put("正在加载").put("请稍候"));
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        phone.advance(100);
        // 42.7 shows as "42%": the fraction is cut off, not rounded.
        assertEquals("42%", percent.getText().toString());
        assertTrue(tips.getText().toString().contains("正在加载") && tips.getText().toString().contains("请稍候"));
        assertEquals(Color.RED, percent.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) dialog.findViewById(R.id.splash_root).getBackground()).getColor());
        // Hiding the text info takes away both the percent and the tips.
        JSBridge.showTextInfo(false);
        phone.advance(100);
        assertEquals(View.GONE, percent.getVisibility());
        assertEquals(View.GONE, tips.getVisibility());
        JSBridge.hideSplash();
        phone.advance(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerShowsAtBottomAndActsOnMoveGoneVisibleHide() {
        MainActivity game = phone.openGame();
        JSBridge.showBannerAd(2);
        phone.advance(4000);
        assertEquals(1, ads(game).size());
        // The container is taken before the banner is moved so the same view is checked through
        // every step.
        View container = (View) ads(game).get(0).getParent().getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, placement(ads(game).get(0)).gravity);
        assertEquals(1, AppDriver.logged("MobclickAgent", "AD_BANNER_SHOW_SUCCESS"));

        BannerAdHelper.moveBanner(Gravity.TOP, 10);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // The offset of 10 arrives in dp and is stored as pixels.
        assertEquals(SizeUtils.dp2px(10), ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin);
        BannerAdHelper.goneAd();
        assertEquals(View.GONE, container.getVisibility());
        BannerAdHelper.visibleAd();
        assertEquals(View.VISIBLE, container.getVisibility());
        JSBridge.hideBannerAd();
        phone.advance(100);
        assertTrue(ads(game).isEmpty());
    }

    @Test
    public void bannerRefreshesAfterTheScriptsInterval() {
        MainActivity game = phone.openGame();
        // The interval argument 12 is kept as banner_interval. The check 10 s after the show falls
        // before those 12 s, so the view is still the first one; the check at 15 s falls after
        // them, so a new view has replaced it.
        JSBridge.showBannerAd(2, 12, 0);
        phone.advance(4000);
        assertEquals(12, SPUtils.getInt("banner_interval", 0));
        View first = ads(game).get(0);
        phone.advance(10000);
        assertSame(first, ads(game).get(0));
        phone.advance(5000);
        assertEquals(1, ads(game).size());
        assertNotSame(first, ads(game).get(0));

        JSBridge.hideBannerAd();
        // 15 s is past the 12 s interval, so a refresh would have come if a hidden banner were
        // still refreshed.
        phone.advance(15000);
        assertTrue("a hidden banner is not refreshed", ads(game).isEmpty());
    }

    @Test
    public void closedBannerIsCountedAndHeldByTheCloseGates() {
        MainActivity game = phone.openGame();
        JSBridge.showBannerAd(2);
        phone.advance(4000);
        AppDriver.withText(game, "✕").get(0).performClick();
        phone.advance(100);
        assertTrue(ads(game).isEmpty());
        assertEquals(1, SPUtils.getInt("banner_close_count", 0));
        // The close writes both the count and the time, and each gates the next show.
        assertTrue(SPUtils.getLong("BANNER_SHOW_TIME", 0) > 0);

        JSBridge.showBannerAd(2);
        phone.advance(4000);
        assertTrue("held by the 30 s close interval", ads(game).isEmpty());

        // Clearing BANNER_SHOW_TIME leaves only the count gate: a count of 3 holds the banner and
        // a count of 2 lets it through.
        SPUtils.put("BANNER_SHOW_TIME", 0L);
        SPUtils.put("banner_close_count", 3);
        JSBridge.showBannerAd(2);
        phone.advance(4000);
        assertTrue("held by the close count", ads(game).isEmpty());

        SPUtils.put("banner_close_count", 2);
        JSBridge.showBannerAd(2);
        phone.advance(4000);
        assertEquals(1, ads(game).size());
    }

    @Test
    public void bannerStaysHiddenWhenASwitchIsOff() {
        MainActivity game = phone.openGame();
        SPUtils.put("game_control_ad_switch", false);
        JSBridge.showBannerAd(2);
        phone.advance(4000);
        assertTrue(ads(game).isEmpty());
        // The game switch is turned back on first so the second show is held by PREF_CAN_SHOW_AD
        // alone.
        SPUtils.put("game_control_ad_switch", true);
        Constants.PREF_CAN_SHOW_AD = false;
        JSBridge.showBannerAd(2);
        phone.advance(4000);
        assertTrue(ads(game).isEmpty());
    }

    @Test
    public void rewardVideoWatchedToTheEndCallsRewardSuccess() {
        MainActivity game = phone.openGame();
        // The reward video is already loaded once the game is open, so the show needs no wait.
        assertTrue(JSBridge.isRewardVideoAdLoaded());
        JSBridge.showRewardVideoAd(0);
        phone.advance(5000);
        assertEquals(1, AppDriver.logged("ConchJNI", "window[\"NativeAdVideo\"].RewardSuccessCallback()"));
        AppDriver.withText(game, "✕").get(0).performClick();
        phone.advance(100);
        assertTrue(ads(game).isEmpty());
        // A video watched to the end must not also report a stop when it is closed.
        assertEquals(0, AppDriver.logged("ConchJNI", "RewardStopCallback()"));
    }

    @Test
    public void rewardVideoClosedEarlyCallsRewardStop() {
        MainActivity game = phone.openGame();
        JSBridge.showRewardVideoAd(0);
        // At 1.5 s the video has not ended; the test above gets its success by 5 s.
        phone.advance(1500);
        AppDriver.withText(game, "✕").get(0).performClick();
        phone.advance(5000);
        assertEquals(1, AppDriver.logged("ConchJNI", "window[\"NativeAdVideo\"].RewardStopCallback()"));
        assertEquals(0, AppDriver.logged("ConchJNI", "RewardSuccessCallback()"));
    }

    @Test
    public void rewardVideoThatNeverLoadsCallsRewardStopOnceItsRetriesAreUsedUp() {
        // The network stays off for the whole test, and the 30 s allow every load retry to fail
        // before the stop is reported.
        noNetwork();
        phone.openGame();
        JSBridge.showRewardVideoAd(0);
        phone.advance(30000);
        assertEquals(1, AppDriver.logged("ConchJNI", "window[\"NativeAdVideo\"].RewardStopCallback()"));
    }

    @Test
    public void rewardVideoThatFailsToPlayIsLoadedAgainForTheNextShow() {
        MainActivity game = phone.openGame();
        // Finishing the screen before the show makes the video fail to play. idleMainLooper runs
        // only what is already due, so the stop is counted without moving the clock.
        game.finish();
        JSBridge.showRewardVideoAd(0);
        ShadowLooper.idleMainLooper();
        assertEquals("the video cannot play on a closing screen", 1, AppDriver.logged("ConchJNI", "RewardStopCallback()"));
        phone.advance(100);

        // A fresh launch must find a video loaded again after the failed show.
        phone.launch();
        phone.advance(8000);
        JSBridge.showRewardVideoAd(0);
        phone.advance(8000);
        assertEquals(1, AppDriver.logged("ConchJNI", "RewardSuccessCallback()"));
    }

    @Test
    public void rewardVideoWithGameSwitchOffRewardsAtOnce() {
        MainActivity game = phone.openGame();
        // The switch goes off after the game opens, so the reward is given without any ad view.
        SPUtils.put("game_control_ad_switch", false);
        JSBridge.showRewardVideoAd(0);
        phone.advance(100);
        assertEquals(1, AppDriver.logged("ConchJNI", "RewardSuccessCallback()"));
        assertTrue(ads(game).isEmpty());
    }

    @Test
    public void nativeAdOpensOverTheGameClosesAndKeepsItsCooldown() {
        MainActivity game = phone.openGame();
        JSBridge.showNativeAd(1);
        phone.advance(5000);
        AdBaseActivity adPage = phone.find(AdBaseActivity.class);
        assertSame(adPage, phone.top());
        assertEquals(1, ads(adPage).size());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, placement(ads(adPage).get(0)).gravity);

        AppDriver.withText(adPage, "✕").get(0).performClick();
        phone.advance(500);
        assertTrue(adPage.isDestroyed());
        assertSame(game, phone.top());

        // The cooldown NTV_CD started by the first show is still running, so this show leaves the
        // game on top.
        JSBridge.showNativeAd(1);
        phone.advance(5000);
        assertSame("a second spot show inside NTV_CD is dropped", game, phone.top());
    }

    @Test
    public void nativeAdWaitsForItsLoadAndForItsPageOnEveryShow() {
        phone.openGame();
        // NTV_CD of 0 removes the cooldown, so each pass of the loop shows again.
        SPUtils.put("NTV_CD", 0);
        for (int show = 1; show <= 3; show++) {
            JSBridge.showNativeAd(1);
            // The ad page takes 3 s to come to the front.
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            phone.advance(3000);
            // Exactly one ad page each time: a page from an earlier show must not linger and none
            // may be doubled.
            assertEquals("one ad page, show " + show, 1, phone.stack.stream().filter(c -> c.get() instanceof AdBaseActivity).count());
            AdBaseActivity adPage = phone.find(AdBaseActivity.class);
            assertEquals(1, ads(adPage).size());
            AppDriver.withText(adPage, "✕").get(0).performClick();
            phone.advance(500);
        }
    }

    @Test
    public void feedInterstitialAlternatesHelpersAndKeepsTheCooldown() {
        MainActivity game = phone.openGame();
        JSBridge.showFeedInterstitialAd();
        phone.advance(5000);
        assertEquals(1, ads(game).size());
        // The first show goes to FeedAdHelper; the next allowed show goes to FeedAdHelper2.
        assertEquals(1, AppDriver.logged("Xlab2", "FeedAdHelper.show.onShown"));
        AppDriver.withText(game, "✕").get(0).performClick();
        phone.advance(100);
        assertTrue(ads(game).isEmpty());

        JSBridge.showFeedInterstitialAd();
        phone.advance(5000);
        assertTrue("held by NTV_CD", ads(game).isEmpty());

        // Only clearing FEED_SHOW_TIME lets the third call through.
        SPUtils.put("FEED_SHOW_TIME", 0L);
        JSBridge.showFeedInterstitialAd();
        phone.advance(5000);
        assertEquals(1, ads(game).size());
        assertEquals(1, AppDriver.logged("Xlab2", "FeedAdHelper2.show.onShown"));
        assertEquals(Gravity.CENTER, placement(ads(game).get(0)).gravity);
    }

    @Test
    public void feedInterstitialLoadedFromTheLastIdKeepsItsPlacement() {
        MainActivity game = phone.openGame();
        // The helpers take turns, so the loop meets them in this order.
        for (String helper : new String[]{"FeedAdHelper", "FeedAdHelper2"}) {
            SPUtils.put("FEED_SHOW_TIME", 0L);
            // The load fails while the network is off, and the helper falls back to the last id.
            // The network is handed back after 2 s so that load can succeed and show.
            NetworkInfo network = noNetwork();
            JSBridge.showFeedInterstitialAd();
            phone.advance(2000);
            assertEquals(1, AppDriver.logged("Xlab2", helper + ".load.error.use last id"));
            network(network);
            phone.advance(3000);
            assertEquals(1, AppDriver.logged("Xlab2", helper + ".show.onShown"));
            assertEquals(Gravity.CENTER, placement(ads(game).get(0)).gravity);
            AppDriver.withText(game, "✕").get(0).performClick();
            phone.advance(100);
        }
    }

    @Test
    public void feedInterstitialLoadFailureRetriesLastIdThenHalfInterstitial() {
        phone.openGame();
        noNetwork();
        JSBridge.showFeedInterstitialAd();
        phone.advance(5000);
        // Fallback order: the id for false, then the last id (the one for true), then the half
        // interstitial.
        assertEquals(1, AppDriver.logged("Xlab2", "FeedAdHelper.load.feedId is YOUR_VIVO_FEED_ID_1"));
        assertEquals(1, AppDriver.logged("Xlab2", "FeedAdHelper.load.error.use last id"));
        assertEquals(1, AppDriver.logged("Xlab2", "FeedAdHelper.load.feedId is YOUR_VIVO_FEED_ID"));
        assertEquals(1, AppDriver.logged("Xlab2", "HalfInterstitialAdHelper.load.YOUR_VIVO_INTERSTITIAL_ID"));
    }

    @Test
    public void squareFeedIsPlacedByItsParasAndSpecialIsHandedOn() {
        MainActivity game = phone.openGame();
        SPUtils.put("NTV_CD", 0);
        // Each size and offset comes out one dp larger: x:10 gives a left margin of 11 dp, and
        // y:-20 anchors to the bottom with a margin of 21 dp. w:200 and h:120 give 201 by 121 dp.
        // A negative y places from the bottom and a positive x from the start.
        FeedAdHelper3.showAd(Gravity.CENTER, 0, 0, FeedAdHelper3.TYPE_SPOT, "type:3_x:10_y:-20_w:200_h:120");
        phone.advance(5000);
        FrameLayout.LayoutParams lp = placement(ads(game).get(0));
        assertEquals(Gravity.BOTTOM | Gravity.START, lp.gravity);
        assertEquals(SizeUtils.dp2px(11), lp.leftMargin);
        assertEquals(SizeUtils.dp2px(21), lp.bottomMargin);
        assertEquals(SizeUtils.dp2px(201), lp.width);
        assertEquals(SizeUtils.dp2px(121), lp.height);
        FeedAdHelper3.hideAd();
        phone.advance(100);
        assertTrue(ads(game).isEmpty());

        // "Special" hands the show to FeedAdHelper3, which uses its defaults: 80 x 80 at 20, 100,
        // so 81 dp wide with margins of 21 and 101 dp.
        FeedAdHelper.showAd(101, 0, 0, FeedAdHelper.TYPE_SPOT, "Special");
        phone.advance(5000);
        lp = placement(ads(game).get(0));
        assertEquals("defaults: an 80 x 80 square at 20, 100", Gravity.TOP, lp.gravity);
        assertEquals(SizeUtils.dp2px(21), lp.leftMargin);
        assertEquals(SizeUtils.dp2px(101), lp.topMargin);
        assertEquals(SizeUtils.dp2px(81), lp.width);
        // Two onShown entries: one for the direct show and one for the show handed on.
        assertEquals(2, AppDriver.logged("Xlab2", "FeedAdHelper3.show.onShown"));
    }

    @Test
    public void squareFeedRefreshesAfterItsInterval() {
        MainActivity game = phone.openGame();
        // With refresh:6 a new view has replaced the first by 13 s after the call.
        FeedAdHelper3.showAd(Gravity.CENTER, 0, 0, FeedAdHelper3.TYPE_SPOT, "type:3_refresh:6");
        phone.advance(5000);
        View first = ads(game).get(0);
        phone.advance(8000);
        assertEquals(1, ads(game).size());
        assertNotSame(first, ads(game).get(0));
    }

    @Test
    public void bannerFeedUsesLeftMarginAtBottomLeftAndEndAtRightMiddle() {
        MainActivity game = phone.openGame();
        SPUtils.put("NTV_CD", 0);
        // type:4 given to FeedAdHelper3 is shown as the banner feed, so FeedAdHelper4 is the
        // helper that hides it.
        FeedAdHelper3.showAd(Gravity.CENTER, 0, 0, FeedAdHelper3.TYPE_SPOT, "type:4_x:10_y:-20");
        phone.advance(5000);
        FrameLayout.LayoutParams lp = placement(ads(game).get(0));
        assertEquals(Gravity.BOTTOM | Gravity.START, lp.gravity);
        assertEquals(SizeUtils.dp2px(11), lp.leftMargin);
        assertEquals(0, lp.rightMargin);
        FeedAdHelper4.hideAd();

        // A negative x anchors to the end with a right margin of 11 dp, and y:0 centres
        // vertically.
        FeedAdHelper4.showAd(Gravity.CENTER, 0, 0, FeedAdHelper4.TYPE_SPOT, "x:-10_y:0");
        phone.advance(5000);
        lp = placement(ads(game).get(0));
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.END, lp.gravity);
        assertEquals(SizeUtils.dp2px(11), lp.rightMargin);
    }

    @Test
    public void coverFeedLaysBackgroundAndHidesTheBannerFeedWhileShown() {
        MainActivity game = phone.openGame();
        SPUtils.put("NTV_CD", 0);
        // Both flags must be set before either show for the cover to hide the banner feed.
        SPUtils.put("feed_cover", 1);
        SPUtils.put("native_and_banner_model", 1);
        FeedAdHelper4.showAd(Gravity.CENTER, 0, 0, FeedAdHelper4.TYPE_TIMER, "x:0_y:-10");
        phone.advance(5000);
        View bannerFeed = (View) ads(game).get(0).getParent().getParent();

        FeedAdHelper3.showAd(Gravity.CENTER, 0, 0, FeedAdHelper3.TYPE_TIMER, "type:5_x:10_y:-20_w:200_h:120");
        phone.advance(5000);
        List<TextView> shown = ads(game);
        assertEquals(2, shown.size());
        // The cover was added after the banner feed, so it is the second "AD" found.
        TextView cover = shown.get(1);
        FrameLayout.LayoutParams lp = placement(cover);
        assertEquals(Gravity.START | Gravity.BOTTOM, lp.gravity);
        assertEquals(SizeUtils.dp2px(11), lp.leftMargin);
        assertEquals(0, lp.rightMargin);
        assertEquals(View.GONE, bannerFeed.getVisibility());
        View content = game.findViewById(android.R.id.content);
        assertTrue(((FrameLayout) content).getChildCount() >= 3);

        // The search for the close mark stays inside the cover so the banner feed's own close is
        // not clicked.
        AppDriver.withText((View) cover.getParent(), "✕").get(0).performClick();
        phone.advance(100);
        assertEquals(View.VISIBLE, bannerFeed.getVisibility());
        assertEquals(1, ads(game).size());
        // Closing the cover also takes away its background and shows the banner feed again.
        assertEquals(0, covers(game.getWindow().getDecorView()));

        FeedAdHelper3.showAd(Gravity.CENTER, 0, 0, FeedAdHelper3.TYPE_TIMER, "type:5_x:10_y:-20_w:200_h:120");
        phone.advance(5000);
        assertEquals(2, ads(game).size());
        // Showing the cover again lays one background, not one on top of the old one.
        assertEquals("one background for the cover shown again", 1, covers(game.getWindow().getDecorView()));
    }

    @Test
    public void coverFeedRefreshesAfterItsInterval() {
        MainActivity game = phone.openGame();
        FeedAdHelper5.showAd(Gravity.CENTER, 0, 0, FeedAdHelper5.TYPE_SPOT, "x:0_y:0_refresh:6");
        phone.advance(5000);
        View first = ads(game).get(0);
        phone.advance(8000);
        assertEquals(1, ads(game).size());
        assertNotSame(first, ads(game).get(0));
    }

    @Test
    public void interstitialShowsNowOrAfterTheDelayAndKeepsItsCooldown() {
        MainActivity game = phone.openGame();
        JSBridge.showInterstitialAd();
        phone.advance(3000);
        assertEquals(1, ads(game).size());
        // The interstitial's gravity is read from the ad view itself, one level up, not from a
        // helper container.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) ((View) ads(game).get(0).getParent()).getLayoutParams()).gravity);
        assertTrue(SPUtils.getLong("HITL_SHOW_TIME", 0) > 0);
        AppDriver.withText(game, "✕").get(0).performClick();

        JSBridge.showInterstitialAd();
        phone.advance(1500);
        assertTrue("held by HITL_CD", ads(game).isEmpty());

        SPUtils.put("HITL_SHOW_TIME", 0L);
        // With a delay of 1.5 the ad is not up at 2.9 s and is up at 3.2 s.
        JSBridge.showInterstitialAd(1.5);
        phone.advance(2900);
        assertTrue(ads(game).isEmpty());
        phone.advance(300);
        assertEquals(1, ads(game).size());
    }

    @Test
    public void feedIdComesFromPlainOrTypedEntries() {
        assertEquals("YOUR_VIVO_FEED_ID", AdUtils.getFeedId("native", true));
        assertEquals("YOUR_VIVO_FEED_ID_1", AdUtils.getFeedId("native", false));
        // AD_ID_FEED_ARR is static and shared, so the plain ids are copied and written back in the
        // finally block.
        String[] plain = Config.AD_ID_FEED_ARR.clone();
        try {
            Config.AD_ID_FEED_ARR[0] = "banner:b1_b2";
            Config.AD_ID_FEED_ARR[1] = "square:s1";
            Config.AD_ID_FEED_ARR[2] = "native:n1_n2_n3";
            // A typed entry "type:id_id" gives its first id for false and its second for true. A
            // type that no entry names gives back a whole entry unparsed.
            assertEquals("s1", AdUtils.getFeedId("square", false));
            assertEquals("b2", AdUtils.getFeedId("banner", true));
            assertEquals("n1", AdUtils.getFeedId("native", false));
            assertEquals("native:n1_n2_n3", AdUtils.getFeedId("splash", true));
        } finally {
            System.arraycopy(plain, 0, Config.AD_ID_FEED_ARR, 0, plain.length);
        }
    }
}
