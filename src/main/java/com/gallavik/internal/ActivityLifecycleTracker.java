/*
 * Registers one set of activity lifecycle callbacks on the application and keeps process-wide
 * state from them: a started-activity count, a resumed-activity count, a weak reference to the
 * latest resumed activity and a flag raised on pause or stop and cleared on start or resume.
 * Resume and pause are forwarded to PromoSDK, and resume also to ActivityTracker, which drives the
 * splash flow. Destroying the activity whose class name equals AppUtils.getUnityActivityName()
 * hides banner and native ads. isInBackground, getCurrentActivity and isBackstage expose this
 * state to other classes, so startTrack must run before their answers mean anything.
 */
package com.gallavik.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gallavik.XlabHelper;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleTracker {

    /**
     * Guards startTrack so the callbacks are registered at most once per process, however often it
     * is called.
     */
    private static final AtomicBoolean tracking = new AtomicBoolean();
    /**
     * Started minus stopped activities, floored at zero; zero is what makes isInBackground report
     * true.
     */
    private static int activityReferences = 0;
    /**
     * Weak so that remembering the last resumed activity does not keep it alive after it is
     * destroyed; get() may then return null.
     */
    private static WeakReference<Activity> currActivity;
    private static final AtomicInteger foregroundActivityCount = new AtomicInteger(0);

    /**
     * Set true on every pause or stop and false on every start or resume, so it is briefly true
     * while one activity pauses and the next resumes; ActivityTracker checks it before showing the
     * network dialog.
     */
    public static boolean isBackstage = false;
    public static void startTrack(Application application) {
        // getAndSet returns the previous value, so only the first call sees false and goes on to
        // register.
        if (tracking.getAndSet(true)) return;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.d(activity + " onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d(activity + " onActivityStarted");
                activityReferences++;
                isBackstage = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.d(activity + " onActivityResumed");
                // Replaced on every resume, so it points at the most recently resumed activity
                // even after that activity pauses.
                currActivity = new WeakReference<>(activity);
                foregroundActivityCount.incrementAndGet();
                PromoSDK.onResume(activity);
                ActivityTracker.onActivityResumed(activity);
                isBackstage = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d(activity + " onActivityPaused");
                // Floored at zero so a pause with no resume seen by this tracker cannot leave a
                // negative count.
                if (foregroundActivityCount.decrementAndGet() < 0)
                    foregroundActivityCount.set(0);
                PromoSDK.onPause(activity);
                isBackstage = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d(activity + " onActivityStopped");
                // Clamped at zero like the resumed count, so a stop of an activity started before
                // tracking began cannot drive the count negative.
                if (--activityReferences < 0)
                    activityReferences = 0;
                PromoSDK.onActivityStopped();
                isBackstage = true;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Unity的Activity销毁时，隐藏横幅和原生广告
                if (activity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                    XlabHelper.hideBannerAd();
                    XlabHelper.hideNativeAd();
                }
            }
        });
    }

    /**
     * Example: two activities started and one stopped gives 1, so false; after the second stops
     * the count is 0 and this returns true.
     */
    public static boolean isInBackground(){
        LogUtils.d("isInBackground=" + activityReferences);
        return activityReferences == 0;
    }

    /**
     * Null before any activity has resumed, and also once the referenced activity has been garbage
     * collected.
     */
    public static Activity getCurrentActivity() {
        return null != currActivity ?  currActivity.get() : null;
    }
}
