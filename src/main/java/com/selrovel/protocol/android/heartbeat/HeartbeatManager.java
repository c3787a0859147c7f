/*
 * Keeps the connection alive: it pings through the ConnectionManager when an alarm fires, feeds
 * each ping result into the next interval, and schedules reconnects after connect failures or
 * drops. start stores the interval mode and the optional repeat intent, then either connects or
 * pings, and registers for connectivity broadcasts. An exact RTC_WAKEUP alarm broadcasts the
 * HEART_BEAT action to AlarmReceiver, which connects when disconnected and pings otherwise.
 * PingCallback reports each result to scheduleNextHeartbeat, which arms the following alarm.
 * ConnectionListener reacts to connection events by cancelling that alarm and then either
 * reconnecting at once or re-arming it with a delay from ReconnectIntervalPolicy.
 */
package com.selrovel.protocol.android.heartbeat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.android.ConnectionEvent;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.core.Endpoint;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class HeartbeatManager {

    /**
     * Feedback codes for scheduleNextHeartbeat. PingCallback passes the same numbers as literals,
     * so these values must stay in step with it.
     */
    private final int FAIL_CODE = -1;
    private final int BROKEN_CODE = -2;
    private final int SUCCESS_CODE = 1;
    /**
     * Shared by alarmIntent and the filter AlarmReceiver registers with, so both must use the same
     * string.
     */
    private final String action = "HEART_BEAT";

    /**
     * Interval mode: 1 selects adaptive intervals, and any other value gives a fixed 300000 ms in
     * scheduleNextHeartbeat.
     */
    private int interval = ProtocolConfig.heartbeatMode;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private ReconnectIntervalPolicy connectPolicy;
    private BroadcastReceiver alarmReceiver;
    private PendingIntent repeatIntent;
    /**
     * elapsedRealtime of the last ping that was sent, 0 until the first one; it rate-limits
     * unforced pings.
     */
    private long lastPingTime;
    private HeartbeatListener listener;
    private Context context;
    /**
     * Static, so every HeartbeatManager in the process shares one adaptive policy and what it has
     * learned per network; it is built lazily on the first adaptive scheduling.
     */
    private static AdaptiveIntervalPolicy adaptivePolicy;

    Logger logger = LoggerProvider.getSdkLogger();
    /**
     * Consecutive timed-out pings, updated only by PingCallback.
     */
    AtomicInteger missedPings = new AtomicInteger();
    BroadcastReceiver networkChangeReceiver = new NetworkChangeReceiver(this);
    ConnectionManager connection;

    public HeartbeatManager(ConnectionManager connection, Context context) {
        this.connection = connection;
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        this.context = context.getApplicationContext();
        // One PendingIntent serves both the heartbeat alarm and the reconnect alarm. Arming one
        // replaces the other, and cancelAlarm clears whichever is pending.
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                action), 0);
        connection.addListener(new ConnectionListener());
    }

    private void cancelAlarm() {
        alarmManager.cancel(alarmIntent);
    }

    private void scheduleNextConnect(boolean forceRetry) {
        try {
            if (connectPolicy == null) {
                connectPolicy = new ReconnectIntervalPolicy(context);
            }
            // Returns 5000 ms normally, or 300000 ms once repeated attempts on the same network
            // pass the policy's threshold while the app is in the background.
            int interval = connectPolicy.computeInterval();

            logger.info("[build_connect] schedNextConnect interval is :"+interval);

            long triggerAtMillis = System.currentTimeMillis() + interval;

            int window = interval;

            // With forceRetry the repeat period becomes a random value in [0, interval), for
            // example 0 to 4999 for 5000 ms, instead of the delay itself.
            if (forceRetry) {
                window = new Random().nextInt(interval);
            }

            // Reuses the heartbeat alarm; AlarmReceiver sees DISCONNECTED and reconnects instead
            // of pinging.
            scheduleAlarm(triggerAtMillis);
            scheduleRepeating(triggerAtMillis, window);
        } catch (Exception e) {
            if (logger != null) {
                logger.logError("[build_connect] start error", e);
            }
        }
    }

    /**
     * Must run before any repeating alarm can be set, because scheduleRepeating does nothing while
     * repeatIntent is null.
     */
    public void start(int heartbeatInterval, PendingIntent repeatIntent) {
        interval = heartbeatInterval;
        this.repeatIntent = repeatIntent;


        if (connection.getState() == ConnectionManager.ConnectionState.DISCONNECTED) {
            logger.info("[build_connect] start keepalive & start connect");
            connection.initConnections();
        } else {
            logger.info("[heartbeat] start keepalive & start ping");
            // Forced so the one-minute gate in sendPing cannot skip this first ping.
            sendPing(true);
        }

        try {
            context.registerReceiver(networkChangeReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            logger.logError("[heartbeat] init network change receiver error",
                    e);
        }
    }

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    /**
     * Sends one heartbeat request unless an unforced ping comes within 60 s of the last one. In
     * that case nothing is sent, and the next heartbeat is scheduled as a failure. lastPingTime
     * advances only after sendRequest returns, so a send that throws does not start the gate.
     */
    void sendPing(boolean forceSend) {
        try {
            Endpoint ep = new Endpoint("0", 0);//ping master
            if (listener != null) {
                // The listener hears onIntervalReset before every attempt, including attempts that
                // the gate then skips.
                listener.onIntervalReset();
            }
            final long now = SystemClock.elapsedRealtime();
            if ((now - lastPingTime) < 60 * 1000 && !forceSend) {
                logger.info("[heartbeat] Ping master last heartbeat less than 1 minutes");
                scheduleNextHeartbeat(FAIL_CODE);
                return;
            }
            logger.info("[heartbeat] Ping");


            LwpRequest request = LwpRequest.create(
                    "/!", ep, (int) ProtocolConfig.reconnectDelayMillis);
            request.attr(ConnectionKeys.HEART_BEAT).set(true);
            // PingCallback turns the response into the next schedule and tracks missed pings.
            request.setListener(new PingCallback(this));
            connection.sendRequest(request);

            lastPingTime = now;
        } catch (Exception e) {
            logger.logError("[heartbeat] Ping error", e);
        }
    }

    private void cancelNextConnect() {
        logger.info("[build_connect] cancelNextConnect");
        if (connectPolicy == null) {
            connectPolicy = new ReconnectIntervalPolicy(context);
        }
        // Zeroing the reconnect count lets later failures start again from the short interval.
        connectPolicy.resetInterval();
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Computes the next delay from the feedback and arms the alarms. In adaptive mode, success
     * widens or holds the interval and may report a newly found best interval; failure narrows it.
     * BROKEN_CODE leaves the policy untouched and uses the default 300000 ms.
     */
    void scheduleNextHeartbeat(int feedbackResult) {
        try {
            int intervalVal = 300000;
            if (interval == 1) {
                if (adaptivePolicy == null) {
                    adaptivePolicy = new AdaptiveIntervalPolicy(this.context);
                }

                if (feedbackResult == SUCCESS_CODE) {
                    intervalVal = adaptivePolicy.onHeartbeatSuccess();
                    // Drains at most one queued best interval per success; any others wait for
                    // later successes.
                    int[] bestInterval = adaptivePolicy.pollBestInterval();
                    if (bestInterval != null && listener != null) {
                        listener.onIntervalChanged(bestInterval[0], bestInterval[1]);
                    }
                } else if (feedbackResult == FAIL_CODE) {
                    intervalVal = adaptivePolicy.onHeartbeatFailure();
                }
            }

            logger.info("[heartbeat] schedNextHeartBeat interval is :"+intervalVal);
            long triggerAtMillis = System.currentTimeMillis() + intervalVal;

            // On a broken network no ping alarm is armed, only the repeating intent if one was
            // given.
            if (feedbackResult != BROKEN_CODE) {
                scheduleAlarm(triggerAtMillis);
            }
            scheduleRepeating(triggerAtMillis, intervalVal);
        } catch (Exception e) {
            if (logger != null) {
                logger.logError("[heartbeat]] start error", e);
            }
        }
    }

    private void scheduleAlarm(long triggerAtMillis) {
        // Registered once, on the application context, the first time any alarm is scheduled.
        if (alarmReceiver == null) {
            alarmReceiver = new AlarmReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            context.registerReceiver(alarmReceiver, intentFilter);
        }
        // From KitKat, set() may defer and batch alarms, so setExact keeps the trigger time;
        // RTC_WAKEUP fires even while the device sleeps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    triggerAtMillis, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    triggerAtMillis, alarmIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void scheduleRepeating(long triggerAtMillis, int intervalMillis) {
        if (repeatIntent == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each call replaces the previous repeating alarm for the same repeatIntent, starting
            // at triggerAtMillis with the given period.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    triggerAtMillis, intervalMillis, repeatIntent);
        } else {
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP, triggerAtMillis,
                    intervalMillis, repeatIntent);
        }
    }

    /**
     * Heartbeat Interval Listener
     */
    public interface HeartbeatListener {
        /**
         * Called before each ping attempt.
         */
        void onIntervalReset();
        /**
         * Receives the network type (100 for Wi-Fi, otherwise the subtype) and the best interval
         * in ms, each time a best interval is polled.
         */
        void onIntervalChanged(int networkType, int newInterval);
    }

    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Serves both uses of the alarm: a reconnect when the connection is down, otherwise an
            // unforced ping that respects the one-minute gate.
            if (connection.getState() == ConnectionManager.ConnectionState.DISCONNECTED) {
                logger.info("[build_connect] alarm received, start connect");
                connection.initConnections();
            } else {
                logger.info("[heartbeat] alarm received, start ping");
                sendPing(false);
            }
        }
    }

    class ConnectionListener extends ConnectionEvent.ConnectionEventListener {
        @Override
        public void onNetworkConnected() {
            logger.info("[heartbeat] onNetworkConnected , cancel next connect task & ping");
            // A fresh connection resets the reconnect backoff and cancels its alarm, then pings at
            // once to start the heartbeat cycle.
            cancelNextConnect();
            sendPing(true);
            super.onNetworkConnected();
        }

        @Override
        public void onConnectFailed(Exception e) {
            // Drops any pending ping alarm. A DestroyCloseException is a close on purpose, so no
            // reconnect is scheduled for it.
            cancelAlarm();
            if (!(e instanceof Connection.DestroyCloseException)) {
                logger.info("[build_connect] onConnectFailed , schedule next connect task");
                scheduleNextConnect(false);
            }
            super.onConnectFailed(e);
        }

        @Override
        public void onDisconnected(Exception e) {
            cancelAlarm();
            if (!(e instanceof Connection.DestroyCloseException)) {
                logger.info("[build_connect] onDisconnected , start next connect");
                // A DieException waits a backoff delay with a random repeat period; any other drop
                // reconnects immediately.
                if (e instanceof Connection.DieException) {
                    scheduleNextConnect(true);
                } else {
                    connection.initConnections();
                }
            }
            super.onDisconnected(e);
        }
    }
}
