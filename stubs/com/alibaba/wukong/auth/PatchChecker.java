// Stand-in for the hot-patch update service's device check (its shrunk package name), which no
// public registry serves. Method hooking patches only run on the Dalvik VM (version 1.x); on ART
// hot patching is off.
package com.alibaba.wukong.auth;

import android.app.Application;

public class PatchChecker {
    public static boolean isEnabled(Application application) {
        String vm = System.getProperty("java.vm.version");
        return application != null && vm != null && vm.startsWith("1.");
    }
}
