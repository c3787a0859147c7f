/*
 * Static helpers that validate a dotted IPv4 address string and read the app's version code and
 * name from the package manager.
 */
package com.dorsario.lock.talk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utility {
    public static boolean checkIp(String ipStr) {
        if (ipStr == null || ipStr.length() <= 0)
            return false;

        int ip[] = new int[4];

        ipStr = ipStr.replace(".", "-");
        String[] ipStrGoups = ipStr.split("-");
        if (ipStrGoups.length != 4)
            return false;

        try {
            ip[0] = Integer.parseInt(ipStrGoups[0]);
            ip[1] = Integer.parseInt(ipStrGoups[1]);
            ip[2] = Integer.parseInt(ipStrGoups[2]);
            ip[3] = Integer.parseInt(ipStrGoups[3]);
        } catch (Exception e) {
            return false;
        }

        if (ip[0] <= 0 || ip[0] > 255 || ip[3] <= 0 || ip[3] > 255)
            return false;

        for (int i = 0; i < 4; i++) {
            if (ip[i] < 0 || ip[i] > 255)
                return false;
        }

        return true;
    }

    /**
     * 简介:获取软件版本名和版本号
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Yields the code and name separated by two spaces, for example "12  1.2.0"; the
            // result stays empty if the package lookup fails.
            version = info.versionCode + "  " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
