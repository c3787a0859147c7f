package app.shared.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;

/**
 * App-wide state the screens report (the resumed activity and its page name, whether the app is
 * in front, whether it is exiting) and facts about the installed package and the device.
 */
public final class AppUtils {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static volatile String currentActivityName;
    private static volatile boolean foreground;
    private static volatile boolean exitApp;
    private static volatile boolean exiting;

    private AppUtils() {
    }

    /** The resumed activity, or null between onPause and the next onResume. */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        if (activity != null) {
            topActivity = new WeakReference<>(activity);
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The activity resumed last, still while it is paused; null once it is gone. */
    public static Activity getTopActivity() {
        Activity activity = topActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public static void setCurrentActivityName(String name) {
        currentActivityName = name;
    }

    public static String getCurrentPageName() {
        return currentActivityName;
    }

    public static void setForeground(boolean value) {
        foreground = value;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void setExitApp(boolean value) {
        exitApp = value;
    }

    public static void setExiting(boolean value) {
        exiting = value;
    }

    public static boolean isExiting() {
        return exiting;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    /** Appended to the web views' user agent: package name and version name. */
    public static String getUserAgentSuffix(Context context) {
        return context.getPackageName() + "/" + getVersionName(context);
    }

    /** The device id, or "" where the system does not give it (no permission, newer Android). */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }
}
