/*
 * Chooses the delay before the next reconnect attempt by counting consecutive calls made while the
 * active network's type and subtype stay the same. It returns a long delay only after enough
 * repeats while the app is in the background. resetInterval zeroes that count after a successful
 * connection.
 */
package com.selrovel.protocol.android.heartbeat;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.selrovel.protocol.android.ForegroundTracker;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;

/**
 * Reconnect interval: short by default, long once connecting on the same
 * network has failed too often while the app is in the background.
 */
public class ReconnectIntervalPolicy {
    class NetworkState {
        public NetworkInfo networkInfo;
        public int failCount; // fail count of current network
    }

    /**
     * The remembered network and its attempt count; networkInfo stays null while no network has
     * been seen.
     */
    private NetworkState backoff = new NetworkState();
    private Logger logger = LoggerProvider.getSdkLogger();

    private final int shortThreshold = 3;
    private final int longThreshold = 10;

    private final int shortInterval = 5000;
    private final int longInterval = 300000;

    private Context context;

    public ReconnectIntervalPolicy(Context context) {
        this.context = context.getApplicationContext();
        // ForegroundTracker is initialized here because computeInterval queries it on every call.
        ForegroundTracker.init((Application) context.getApplicationContext());
    }

    public void resetInterval() {
        logger.info("[build_connect] SmartBuildConnectionInterval reset");
        backoff.failCount = 0;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public int computeInterval() {
        ConnectivityManager cmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ninfo = cmgr.getActiveNetworkInfo();
        int type = -1;
        int subType = 0;
        if (ninfo != null) {
            type = ninfo.getType();
            subType = ninfo.getSubtype();
        }

        int intervalState = this.shortInterval;

        int prevType = -1;
        int prevSubType = 0;
        if (this.backoff.networkInfo != null) {
            prevType = backoff.networkInfo.getType();
            prevSubType = backoff.networkInfo.getSubtype();
        }

        // Same type and subtype as the remembered network, including no network against none
        // remembered (both -1/0), counts one more attempt. A change stores the new network and
        // restarts at 0.
        if ((this.backoff == null && ninfo == null)
                || (type == prevType && subType == prevSubType)) {
            this.backoff.failCount++;
        } else {
            this.backoff.networkInfo = ninfo;
            this.backoff.failCount = 0;
        }

        int threshold = this.shortThreshold;
        // The threshold is 10 with a known network and 3 without one. Example: offline from a
        // fresh start, calls give counts 1, 2, 3, so the third returns 300000 ms in the
        // background. On a network, the first call stores it at 0 and the eleventh reaches 10.
        if (this.backoff.networkInfo != null) {
            threshold = this.longThreshold;
        }

        logger.info("[build_connect] failAndGetInterval file times is :"
                + this.backoff.failCount + "if foregroune :" + ForegroundTracker.get().isForeground() + "network type is" +type);
        // In the foreground the short 5000 ms applies whatever the count.
        if ((this.backoff.failCount >= threshold) && !ForegroundTracker.get().isForeground()) {
            intervalState = this.longInterval;
        }

        return intervalState;
    }

}
