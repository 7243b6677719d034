package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gallavik.XlabHelper;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static entry points for the game script; splash updates are posted to the main thread, while ad
 * calls go straight to XlabHelper on the caller's thread.
 */
public class JSBridge {

	/**
	 * Bound to the main looper, so every posted Runnable runs on the UI thread, after the caller
	 * has returned.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());
	public static Activity mMainActivity = null;

    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
            	// MainActivity.mSplashDialog must be assigned before any posted splash update
            	// runs.
            	MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void setFontColor(final String color) {
    	m_Handler.post(new Runnable() {
    		@Override
    		public void run() {
    			// color must be a format Color.parseColor accepts, such as "#RRGGBB"; otherwise it
    			// throws on the UI thread.
    			MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
    		}
    	});
    }

    public static void setTips(final JSONArray tips) {
    	m_Handler.post(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				// The array is read only when the Runnable runs; any JSONException drops the
    				// whole update and keeps the old tips.
    				String[] tipArr = new String[tips.length()];
    				for (int i = 0; i < tips.length(); i++) {
						tipArr[i] = tips.getString(i);
					}
    				MainActivity.mSplashDialog.setTips(tipArr);
				} catch (final JSONException e) {
					e.printStackTrace();
				}
    		}
    	});
    }

    public static void bgColor(final String _bgColor) {
    	m_Handler.post(new Runnable() {
    		@Override
    		public void run() {
    			MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(_bgColor));
    		}
    	});
    }

    public static void loading(final double percent) {
    	m_Handler.post(new Runnable() {
    		@Override
    		public void run() {
    			// The cast truncates toward zero, so 99.9 becomes 99.
    			MainActivity.mSplashDialog.setPercent((int)percent);
    		}
    	});
    }

    public static void showTextInfo(final boolean show) {
    	m_Handler.post(new Runnable() {
    		@Override
    		public void run() {
    			MainActivity.mSplashDialog.showTextInfo(show);
    		}
    	});
    }

    public static void reflectionJs(final String funcName) 
    {
    	Log.e("[dev]", "原生反射js 视频奖励"+"111111"+mMainActivity);
		// With no activity set, the script callback is dropped without notice.
		if(mMainActivity == null) return;
		Log.e("[dev]", "原生反射js 视频奖励"+funcName);
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// funcName is appended as-is and must carry its own call syntax, e.g.
				// "RewardSuccessCallback()" runs window["NativeAdVideo"].RewardSuccessCallback().
				String jsContent = "window[\"NativeAdVideo\"]."+ funcName;
		        ConchJNI.RunJS(jsContent);
			}
		});
	}

    public static void showBannerAd(double gravity) {
    	Log.e("dev", "banner ad 1111");
    	XlabHelper.showBannerAd(gravity);
    }

    public static void showBannerAd(double gravity,double interval,double animationMode) {
    	Log.e("dev", "banner ad 222");
        XlabHelper.showBannerAd(gravity, interval, animationMode);
    }

    public static void showBannerAd123(int gravity) {
        Log.e("dev", "showBannerAd123 ad 1111");
        // The int is widened, so this behaves like showBannerAd(double).
        XlabHelper.showBannerAd(gravity);
    }

    public static void hideBannerAd() {
        XlabHelper.hideBannerAd();
    }

    public static void showNativeAd(double nativeAdLocation) {
        XlabHelper.showNativeAd(nativeAdLocation);
    }

    public static void showFeedInterstitialAd() {
    	XlabHelper.showFeedInterstitialAd();
    }

    public static void showAuthenticationDialog() {
    	XlabHelper.showAuthenticationDialog();
    }

    public static void showAntiAddictionTips() {
    	Log.e("dev", "防沉迷");
    	XlabHelper.showAntiAddictionTips();
    }

    public static void onEventRegister() {
        XlabHelper.onEventRegister();
    }

    public static void onEventPurchase() {
        XlabHelper.onEventPurchase();
    }

    public static void appExit() {
        XlabHelper.appExit();
    }

    public static void showRewardVideoAd(double adLocation) {
        Log.e("[dev]", "看视频调用！！");
        XlabHelper.showRewardVideoAd(new XlabHelper.Action() {
            @Override
            public void onReward(boolean rewardSuccess) {
                Log.e("[dev]", "激励视频回调结果" + rewardSuccess );
                // Each onReward result triggers exactly one script callback; false maps to
                // RewardStopCallback.
                if(rewardSuccess) {
                    Log.e("[dev]", "激励视频回调成功" );
                    reflectionJs("RewardSuccessCallback()");
                } else {
                    reflectionJs("RewardStopCallback()");
                }
            }
        }, adLocation);
    }

    public static boolean isRewardVideoAdLoaded(){
        return XlabHelper.isRewardVideoAdLoaded();
    }

    public static void showInterstitialAd(){
        Log.e("dev", "jsbridge 插屏广告");
        XlabHelper.showInterstitialAd();
    }

    public static void showInterstitialAd(double delaySecond){
        Log.e("dev", "jsbridge 延迟插屏广告");
        XlabHelper.showInterstitialAd(delaySecond);
    }

    public static boolean notInShieldedArea(){
        Log.e("dev", "jsbridge 获取屏蔽区域");
        return XlabHelper.notInShieldedArea();
    }

    public static void showTextBut(double code, String privacyPolicy) {
        Log.e("dev", "jsbridge 展示隐私协议");
        XlabHelper.showTextBut(code, privacyPolicy);
    }

    public static void hideTextBut(String code) {
        Log.e("dev", "jsbridge 隐藏隐私协议");
        XlabHelper.hideTextBut(code);
    }
}
