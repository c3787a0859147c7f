// Stand-in for the TBS user-tracking statistics SDK (com.taobao.statistic), which no public
// registry serves. Events are kept in memory (see events()) and never uploaded; init/uninit and
// the settings only change that in-memory state.
package com.taobao.statistic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class TBS {
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());
    private static boolean sInited;
    private static String sUser;

    public static List<String> events() {
        return sEvents;
    }

    static void record(Object... parts) {
        sEvents.add(Arrays.deepToString(parts));
    }

    public static void setEnvironment(Context context) {
    }

    public static void turnDebug() {
    }

    public static void setChannel(String channel) {
        record("channel", channel);
    }

    public static void setKey(String appKey, String secret) {
        record("key", appKey);
    }

    public static void turnOnSecuritySDKSupport() {
    }

    public static void init() {
        sInited = true;
    }

    public static void uninit() {
        sInited = false;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void updateUserAccount(String nick) {
        sUser = nick;
        record("user", nick);
    }

    public static void userRegister(String nick) {
        record("register", nick);
    }

    /**
     * These do nothing here, while the real SDK's crash handler captures and reports uncaught
     * crashes.
     */
    public static class CrashHandler {
        public static void disableEffect() {
        }

        public static void setSubmitToSystemFlag() {
        }

        public static void turnOff() {
        }
    }

    public static class Ext {
        public static void commitEvent(int eventId, Object data1, Object data2) {
            record("event", eventId, data1, data2, sUser);
        }

        public static void commitEvent(String page, int eventId, Object data1, Object data2, Object data3,
                String... args) {
            record("event", page, eventId, data1, data2, data3, args, sUser);
        }

        public static void commitEventBegin(String eventName, Properties properties) {
            record("begin", eventName, properties);
        }

        public static void commitEventEnd(String eventName, Properties properties) {
            record("end", eventName, properties);
        }
    }

    public static class Adv {
        public static void ctrlClicked(CT type, String controlName, String... args) {
            record("click", type, controlName, args);
        }

        public static void enter(String pageName, String[] args) {
            record("enter", pageName, args);
        }

        public static void leave(String pageName, String[] args) {
            record("leave", pageName, args);
        }

        public static void forceUpload() {
        }
    }

    public static class Page {
        public static void itemSelected(CT type, String itemName, int index) {
            record("item", type, itemName, index);
        }
    }
}
