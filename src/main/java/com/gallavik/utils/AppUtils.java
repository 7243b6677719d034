/*
 * Reads facts about the app's own package through PackageManager: the debuggable flag, the
 * launcher activity, the game's main activity and its screen orientation, version code, first
 * install time, label and package name. Most methods use Xlab.getContext(), and some take a
 * Context. Failed lookups are caught and turned into fallback values ("", "0", -1, false or
 * portrait) instead of being thrown. Callers must therefore test for these values, as
 * ChannelDialog does with "0" from getAppName.
 */
package com.gallavik.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.gallavik.Xlab;

import java.util.List;

public class AppUtils {

    /**
     * "0" means unset; while it holds "0", getUnityActivityName searches the manifest, and any
     * other value is returned as is.
     */
    public static String GAME_ACTIVITY_NAME = "0";

    public static boolean isAppDebug(Context context) {
        return isAppDebug(context, context.getPackageName());
    }

    public static boolean isAppDebug(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable, as debug builds
            // normally do.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getLauncherActivityName() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(Xlab.getContext().getPackageName());
        List<ResolveInfo> resolveInfoList = Xlab.getContext().getPackageManager().queryIntentActivities(intent, 0);
        // Only activities in this package that handle MAIN with LAUNCHER match; with several, the
        // first in the returned list wins, and with none the result is "".
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            return "";
        }
        return resolveInfoList.get(0).activityInfo.name;
    }

    public static String getUnityActivityName() {
        try {
            if (!GAME_ACTIVITY_NAME.equals("0")) {
                return GAME_ACTIVITY_NAME;
            }
            PackageInfo packageInfo = Xlab.getContext().getPackageManager().getPackageInfo(Xlab.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities != null) {
                // The first pass runs over every activity before the second starts. An activity
                // with the metadata key, or the first fixed name, therefore wins over the
                // second-pass names even when one of those is listed earlier.
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    // Each check is a separate getActivityInfo call with GET_META_DATA, because
                    // the GET_ACTIVITIES query does not load metadata.
                    if (metadataContainsKey(activityInfo.name, "unityplayer.UnityActivity")) {
                        return activityInfo.name;
                    }
                    if (activityInfo.name.equals("org.cocos2dx.javascript.AppActivity")) {
                        return activityInfo.name;
                    }
                }
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    if (activityInfo.name.equals("com.unity3d.player.UnityPlayerActivity")) {
                        return activityInfo.name;
                    }
                    if (activityInfo.name.equals("com.zerosgame.lib.MainActivity")) {
                        return activityInfo.name;
                    }
                    if (activityInfo.name.equals("demo.MainActivity")) {
                        return activityInfo.name;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(true, "Get unity activity name,e=" + e);
            e.printStackTrace();
        }
        // Reached when no activity matches, when the list is null, or when the lookup threw.
        return "";
    }

    /**
     * The component is built with the app context, so activityName must name a class in this
     * package; an unknown name or an activity without metadata gives false.
     */
    public static boolean metadataContainsKey(String activityName, String metadataKey) {
        PackageManager packageManager = Xlab.getContext().getPackageManager();
        ComponentName componentName = new ComponentName(Xlab.getContext(), activityName);
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if (activityInfo.metaData != null) {
                return activityInfo.metaData.containsKey(metadataKey);
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(true, "metadata Contains Key,e=" + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies only the first-pass rules of getUnityActivityName and ignores GAME_ACTIVITY_NAME. It
     * returns portrait when nothing matches or the lookup fails. A match returns the manifest
     * attribute, which is SCREEN_ORIENTATION_UNSPECIFIED when the activity sets none.
     */
    public static int getUnityActivityScreenOrientation() {
        try {
            PackageInfo packageInfo = Xlab.getContext().getPackageManager().getPackageInfo(Xlab.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities != null) {
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    if (metadataContainsKey(activityInfo.name, "unityplayer.UnityActivity")) {
                        return activityInfo.screenOrientation;
                    }
                    if (activityInfo.name.equals("org.cocos2dx.javascript.AppActivity")) {
                        return activityInfo.screenOrientation;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getAppVersionCode() {
        PackageInfo packageInfo;
        try {
            packageInfo = Xlab.getContext().getPackageManager().getPackageInfo(Xlab.getContext().getPackageName(), 0);
            // -1 marks a failed lookup.
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long getFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Milliseconds since the epoch, or -1 on any failure.
            return packageInfo != null ? packageInfo.firstInstallTime : -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    public static String getAppName() {
        String applicationName = "0";
        try {
            Context context = Xlab.getContext();
            PackageInfo packageinfo = Xlab.getContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString then throws and "0" is returned.
            int labelRid = packageinfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(labelRid);
        } catch (Exception e) {
            LogUtils.e(true,"getAppName error,e="+e);
            e.printStackTrace();
        }
        return applicationName;
    }

    public  static boolean getIsPortrait(Context context){
        // A square screen counts as portrait because the test uses <=.
        return ScreenUtils.getAppScreenWidth(context) <= ScreenUtils.getAppScreenHeight(context);
    }

    public static String getPackName(Context context){
        String ApplicationPackName = "0";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // On success this equals context.getPackageName(); "0" is returned only when the
            // lookup fails.
            ApplicationPackName = packageInfo.packageName;
        } catch (Exception e) {
            LogUtils.e(true,"getPackName error,e="+e);
            e.printStackTrace();
        }
        return ApplicationPackName;
    }
}
