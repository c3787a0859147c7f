package com.dorsario.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.shared.base.util.AppUtils;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.baselib.reporter.TSLAnalyticsManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.nfc.unlock.NfcKeyResolver;
import com.dorsario.lock.nfc.unlock.NfcUnlockLogger;
import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.lock.talk.SmarthomeService;
import com.selrovel.protocol.LwpManager;
import com.selrovel.protocol.android.LWPService;

import device.settings.LsDeviceManager;

/**
 * The Application. It calls the start-up hooks nothing else calls (the NFC key lookup and open
 * log, the tracked activities, the network-state receiver, the key and village sync, analytics,
 * push) and keeps the time the app last went to the background, which the door-open screen
 * checks against its password timeout.
 */
public class TerminusApplication extends Application {

    private static TerminusApplication sInstance;

    /** Activities between onStart and onStop; 0 means the app is in the background. */
    private int startedActivities;
    /** 0 until the app first goes to the background, and after clearLastBackgroundTime. */
    private long lastBackgroundTime;
    /** Set while a password screen is up, so leaving for it does not count as backgrounding. */
    private boolean verifyDisabled;

    public static TerminusApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Logger.init(this);
        NfcController.getInstance().setListeners((mac, key) -> NfcKeyResolver.resolve(this, mac, key),
                (key, needReport) -> NfcUnlockLogger.reportResult(this, key, needReport));
        registerActivityLifecycleCallbacks(new LifecycleTracker());
        NetStateReceiver.register(this);
        new Handler(Looper.getMainLooper()).post(new AppInitRunnable(this));
    }

    /** Runs once, after onCreate, on the main thread. */
    void initLibraries() {
        TSLAnalyticsManager.getInstance(this).setConfig(false, ApiClient.API_BASE_URL);
        JPushInterface.init(this);
        LockDatabase.getInstance().ensureRegionTables();
        UserKeyInfoManager.getInstance().init(this);
        redpacket.api.RedPacketClient.getInstance().init(this);
        LsDeviceManager.getInstance().init(this);
        LwpManager.getInstance().init(this, this, LWPService.class);
    }

    /** Stores the running version code once it is newer than the stored one. */
    public void ensureVersionRecorded(Context context) {
        int versionCode = AppUtils.getAppVersionCode(context);
        if (versionCode > AppPreferences.getVersionCode(context, 0)) {
            AppPreferences.setVersionCode(context, versionCode);
        }
    }

    /** Starts the intercom service when a user is logged in. */
    public void connectTalk() {
        if (SessionHelper.isLoggedIn(this)) {
            startService(new Intent(this, SmarthomeService.class));
        }
    }

    public long getLastBackgroundTime() {
        return lastBackgroundTime;
    }

    public void clearLastBackgroundTime() {
        lastBackgroundTime = 0;
    }

    public void setVerifyDisabled(boolean disabled) {
        verifyDisabled = disabled;
    }

    private final class LifecycleTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityTracker.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities <= 0) {
                startedActivities = 0;
                if (!verifyDisabled) {
                    lastBackgroundTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityTracker.remove(activity);
        }
    }
}
