/*
 * Background service that starts the talk library on a worker thread and listens on the event bus
 * for TalkEvent. Only the SHOW status is handled. For SHOW, it checks through executeBkgTask
 * whether the event's IP is one of the addresses the SIP server host resolves to. If so, it opens
 * CallInActivity, provided the user is logged in and no call screen is recorded as open. onDestroy
 * releases the context helper and exits the talk library.
 */
package com.dorsario.lock.talk;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import app.rx.RxFactory;
import app.rx.ThrowingSupplier;

import com.dnake.v700.talk;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.talk.util.AppContextHelper;
import com.dorsario.lock.talk.v700.dmsg_event;
import com.dorsario.lock.talk.v700.utils;

import java.net.InetAddress;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SmarthomeService extends Service {
    private static final String TAG = "SmarthomeService";
    private SubscribeHelper mSubscribeHelper;
    private Subscription mSub;

    /**
     * Cuts SIP_SERVER at its first colon to get the host, so "host:5060" gives "host". It then
     * resolves the host and compares each address's text form with ip. A colon at position 0 keeps
     * the whole string, and any lookup failure returns false.
     */
    final boolean isContainsIp(String ip) {
        try {
            String url = ApiClient.SIP_SERVER;
            int index = url.indexOf(":");
            InetAddress[] addresses = InetAddress.getAllByName(index > 0 ? url.substring(0, index) : url);
            for (InetAddress address : addresses) {
                if (TextUtils.equals(address.getHostAddress(), ip)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps a single helper for the lifetime of this service instance.
        if (mSubscribeHelper == null) {
            mSubscribeHelper = new SubscribeHelper();
        }
        AppContextHelper.initAppContextHelper();
        //初始化Utils的context变量
        utils.setContext(this);
        //后台初始化
        new SysInitThread().start();

        // 检测wifi 睡眠策略，不是永不休眠时改为永不休眠
        ContentResolver cr = getContentResolver();
        if (Settings.System.WIFI_SLEEP_POLICY_NEVER != Settings.System.getInt(cr, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT)) {
            Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
        }

        // Events are delivered on the main thread, and mSub keeps the subscription.
        mSub = mSubscribeHelper.subscribeEvent(TalkEvent.class, event -> {
            if (event.status == TalkEvent.TalkStatus.SHOW) {
                long beginTime = System.currentTimeMillis();
                Observable<Boolean> observer = RxFactory.fromCallable(new ThrowingSupplier<Boolean>() {
                    @Override
                    public Boolean call() {
                        // A null or empty IP rejects the event without a DNS lookup.
                        if (TextUtils.isEmpty(event.ip) || !isContainsIp(event.ip)) {
                            return false;
                        }
                        return true;
                    }
                });
                mSubscribeHelper.executeBkgTask(observer, result -> {
                    if (result) {
                        showTalk();
                    }
                }, error -> {
                });
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContextHelper.releaseAppContextHelper();
        talk.exit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming flags are replaced by START_REDELIVER_INTENT before being passed to the
        // superclass.
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on its own thread so onCreate returns without waiting. A fresh QueryResult is set
     * before talk.init, and then the event handler is initialised with this service and its events
     * are set up.
     */
    private class SysInitThread extends Thread {
        @Override
        public void run() {
            super.run();
            talk.queryResult = new talk.QueryResult();
            talk.init();
            dmsg_event.init(SmarthomeService.this);
            dmsg_event.setup_event();
        }
    }

    /**
     * talk_mode 0 sets the status to ringing, while 1 and any other value set ringback.
     * CallInActivity.intent marks an open call screen; it is set after launch, so later SHOW
     * events open nothing while it is non-null.
     */
    public void showTalk() {
        if (SessionHelper.isLoggedIn(getApplicationContext())) {
            if (CallInActivity.intent == null) {
                if (talk.talk_mode == 0) {
                    talk.mStatus = talk.sRinging;
                } else if (talk.talk_mode == 1) {
                    talk.mStatus = talk.sRingback;
                } else {
                    talk.mStatus = talk.sRingback;
                }
                Intent tIntent;
                tIntent = new Intent(this, CallInActivity.class);
                // NEW_TASK is required because the activity is started from a service rather than
                // an activity.
                tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(tIntent);
                CallInActivity.intent = tIntent;
            }
        }
    }
}
