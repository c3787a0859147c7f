package com.dorsario.lock.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Ids the lock SDK makes up when the app gives none: a device id for the key name, an equipment id
 * for server requests, and the app's version name.
 */
public class IdGenerator {

    /**
     * Ten random hex characters.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
    }

    public static String generateEquipmentId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The app's version name, or "" when the package manager does not know it.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
