package com.selrovel.protocol.android.heartbeat;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptive heartbeat interval policy, caching the best interval per network type
 */
public class AdaptiveIntervalPolicy {

    /**
     * Per-network probing state. currentInterval is the interval being tried and bestInterval the
     * last that succeeded. stable means probing has stopped, and fromCache marks an interval
     * loaded from preferences.
     */
    class IntervalState {
        public NetworkInfo networkInfo;
        public int currentInterval;
        public int bestInterval;
        public int failStreak = 0;
        public boolean stable = false;
        public int cacheRound = -1;
        public int cachedFailCount = 0;
        public boolean fromCache = false;
    }

    private final int wifiNetworkType = 100;
    private final int maxFailCount = 3;
    private final int maxSuccessCount = 3;
    private final int stepInterval = 15000;
    /**
     * Queue of {networkType, interval} pairs drained one at a time by pollBestInterval.
     */
    private List<int[]> bestIntervals;

    private IntervalState state;

    /**
     * Key "<type>" holds the cached best interval for a network type; key "<type>_" holds its
     * failure count.
     */
    private SharedPreferences prefs;
    private Logger logger = LoggerProvider.getSdkLogger();

    public AdaptiveIntervalPolicy(Context context) {
        prefs = context.getSharedPreferences("HEART_BEAT",
                Context.MODE_PRIVATE);
        bestIntervals = new ArrayList<int[]>(2);


        context.registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // Seeds state from the current network at once, so the first heartbeat already has an
        // interval.
        this.onNetworkChanged(((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
    }

    public int[] pollBestInterval() {
        if (bestIntervals.size() == 0) {
            return null;
        } else {
            return bestIntervals.remove(0);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public int onHeartbeatSuccess() {
        int networkType = getNetworkType();

        logger.info("[heartbeat] success interval is "+state.currentInterval);
        // Becomes stable on a success at bestInterval after three failures fell back to it, or on
        // a success at the maximum interval.
        if (
        // Is heartbeat failing until intervalBest reached.
                (state.failStreak >= maxFailCount && state.currentInterval
                        == state.bestInterval) ||
                        // Or current interval reach max.
                        (state.currentInterval ==
                                IntervalLimits.maxInterval())
                ) {
            // Already in stable status.
            state.stable = true;
            // Count how many times has not made a decision on caching good
            // heartbeat interval in disk.
            state.cacheRound = -1;

            // Reported to the listener even when it is not written to preferences.
            bestIntervals.add(new int[] {networkType, state.bestInterval});
            logger.info("[heartbeat] find best heatbeat interval,interval is "+state.bestInterval);

            // Only intervals above the network's initial value are cached. A larger interval
            // replaces the cached one, and any interval does when the stored failure count exceeds
            // 3.
            if (state.bestInterval > initialInterval(
                    state.networkInfo)) {
                // Otherwise it is the default value and best interval > default
                int curInterval = prefs.getInt(String.valueOf(networkType), -1);
                int failCount = prefs.getInt(String.valueOf(networkType) + "_", 0);

                logger.info("[heartbeat] find best heatbeat interval,network type is " + networkType + "pre best interval is " + curInterval);
                if (state.bestInterval > curInterval || failCount > maxFailCount) {
                    // Write interval to sharedpreference
                    prefs.edit().putInt(String.valueOf(networkType),
                            state.bestInterval)
                            .apply();
                    // Reset fail count in sharedpreference
                    prefs.edit().putInt(String.valueOf(networkType) + "_", 0)
                            .apply();
                    logger.info("[heartbeat] find best heatbeat interval,network type is " + networkType + "interval is " + state.bestInterval);
                }
            }
        }

        // Reset fail count
        state.failStreak = 0;
        // When succeed, current interval work, make it best interval.
        state.bestInterval = state.currentInterval;

        // Once stable the interval stays fixed. After three more successes, a failure count
        // inherited from the cache is cleared.
        if (state.stable) {
            // If stable append fail count to cached item.
            state.cacheRound++;
            // In case fail count append too slow.
            if (state.cachedFailCount != 0 && state.cacheRound >= maxSuccessCount &&
                    state.fromCache) {
                // Clear failcount after 3 rounds past and cache remains
                // in disk.
                state.cachedFailCount = 0;
                prefs.edit().putInt(String.valueOf(networkType) + "_", 0)
                        .apply();
            }

            return state.currentInterval;
        }

        // Step up by 15s, up to the max interval
        state.currentInterval =
                Math.min(state.currentInterval + stepInterval,
                        IntervalLimits.maxInterval());
        return state.currentInterval;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public int onHeartbeatFailure() {
        // If heartbeat failing still append failStreak
        if (state.currentInterval > state.bestInterval ||
                state.stable) {
            state.failStreak++;
        }

        int networkType = getNetworkType();
        logger.info("[heartbeat] fail interval is "+state.currentInterval
        +"net work type is "+networkType);

        // In case heartbeat sequence failed.
        if (state.failStreak >= maxFailCount) {
            // Stable then down to restart.
            if (state.stable) {
                if (state.fromCache) {
                    // The interval is from cache, append fail count to be
                    // clear.
                    state.cachedFailCount++;
                    prefs.edit().putInt(String.valueOf(networkType) + "_",
                            state.cachedFailCount).apply();
                }

                state.fromCache = false;

                // First break stable state
                state.stable = false;

                // Reset fail count
                state.failStreak = 0;

                // Reset ping rounds count
                state.cacheRound = -1;

                // Reset current interval work to initial interval
                state.currentInterval =
                        state.bestInterval = initialInterval(state.networkInfo);
            } else {
                state.currentInterval = state.bestInterval;
            }
        }
        return state.currentInterval;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void onNetworkChanged(NetworkInfo info) {
        if (state == null) {
            state = new IntervalState();
        }

        if (info != null && state.networkInfo != null
                && (info.getType() == state.networkInfo.getType()
                || state.networkInfo.getSubtype() == info.getSubtype())) {
            // Same type as current network, no operation.
            return;
        }

        int subtype = 0;
        if (info != null) {
            // Wi-Fi (type 1) is keyed as 100, apart from mobile subtypes; no network is keyed as
            // 0.
            subtype = (info.getType() == ConnectivityManager.TYPE_WIFI) ? wifiNetworkType : info.getSubtype();
        }

        int preInterval = prefs.getInt(String.valueOf(subtype), -1);
        int failCount = prefs.getInt(String.valueOf(subtype) + "_", 0);
        // If no good interval record found in sharedpreference, init with
        // the initial interval
        // Or failed too much times
        if (preInterval == -1 || failCount >= maxFailCount) {
            logger.info( "[heartbeat] " + String.valueOf(subtype) + " network ,init to mini interval");
            state.bestInterval = initialInterval(info);
            state.currentInterval = state.bestInterval;
            state.stable = false;
        } else {
            // In case of too small interval, reset
            if (preInterval < IntervalLimits.minInterval()) {
                preInterval = IntervalLimits.minInterval();
            }

            logger.info(subtype + "[heartbeat] " + String.valueOf(subtype) + "network ,init from cache");
            state.bestInterval = preInterval;
            state.currentInterval = state.bestInterval;
            state.stable = true;
            // In case interval upgrade or downgrade too slow, count how many
            // rounds had past
            state.cacheRound = -1;
            state.cachedFailCount = failCount;
            // Declare this is not default initial but from cache
            state.fromCache = true;

            bestIntervals.add(new int[] {subtype, state.bestInterval });

        }

        // A failure count above 3 deletes both stored keys for this type.
        if (failCount > maxFailCount) {
            // If the pre times of interval fail more than max allowed. Clean
            // the fail record for this type of network
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(String.valueOf(subtype));
            editor.remove(String.valueOf(subtype) + "_");
            editor.apply();
        }

        state.networkInfo = info;
        state.failStreak = 0;

    }

    /**
     * Get network type
     * @return 100 for Wi-Fi, otherwise the network subtype, 0 when unknown
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public int getNetworkType() {
        int type = 0;

        NetworkInfo info = state.networkInfo;
        if (info != null) {
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? wifiNetworkType : state.networkInfo.getSubtype();
        }
        return type;
    }

    // get initial interval
    private int initialInterval(NetworkInfo info) {
        // Type 1 is Wi-Fi and 0 is mobile, as in ConnectivityManager. No network, or any other
        // type, uses the minimum.
        if (info == null) {
            return IntervalLimits.minInterval();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return IntervalLimits.wifiInterval();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return IntervalLimits.mobileInterval();
        } else {
            return IntervalLimits.minInterval();
        }
    }

    class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A disconnection broadcast leaves the state for the last network in place.
            if (intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                logger.info("[heartbeat] network is disconnected");
                return;
            } else {
                logger.info("[heartbeat] network is changed");
            }
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            onNetworkChanged(info);
        }
    }
}
