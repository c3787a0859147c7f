/*
 * Reads the manifest app key on init or at the first name lookup and caches it in the singleton;
 * getOrgName and getAppName split that key at its first '#'.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The IM app key from the manifest meta-data "EASEMOB_APPKEY" ("org#app"), split into the org
 * and app names that the red-packet token request carries.
 */
public class AppInfoProvider {
    private static AppInfoProvider instance;
    /**
     * Stays null until a read finds the key; while the manifest lacks it, each lookup re-reads the
     * package meta-data.
     */
    private String appKey;

    public static synchronized AppInfoProvider getInstance() {
        if (instance == null) {
            instance = new AppInfoProvider();
        }
        return instance;
    }

    public void init(Context context) {
        appKey = readAppKey(context);
    }

    private static String readAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString("EASEMOB_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private String part(Context context, int index) {
        if (appKey == null) {
            appKey = readAppKey(context);
        }
        // A missing key, or one without '#', yields "" for both names.
        if (appKey == null || !appKey.contains("#")) {
            return "";
        }
        // The limit of 2 splits only at the first '#': "org#app#x" gives "org" and "app#x", and
        // "org#" gives "org" and "", so index 1 always exists.
        return appKey.split("#", 2)[index];
    }

    public String getOrgName(Context context) {
        return part(context, 0);
    }

    public String getAppName(Context context) {
        return part(context, 1);
    }
}
