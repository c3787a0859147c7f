package com.dorsario.lock.pass.manager;

import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;

/**
 * Signal and distance rules of the nearby-key search: whether a scanned lock is close enough by
 * RSSI to be offered, the tolerance used when keys are ordered by signal, and the range within
 * which a gate may be opened remotely.
 */
public class PassManager {

    /** dBm a lock must reach when its key names no threshold of its own. */
    static final int DEFAULT_RSSI_THRESHOLD = -90;
    /** Remote-open range of gates, in metres. */
    static final int DEFAULT_REMOTE_RANGE = 200;

    private static volatile int rssiError = 5;
    private static volatile int remoteRange = DEFAULT_REMOTE_RANGE;

    /** A new login starts again from the default rules. */
    public static void onLogin() {
        rssiError = 5;
        remoteRange = DEFAULT_REMOTE_RANGE;
    }

    /** Two signals closer than this many dB count as equally near. */
    public static int getError() {
        return rssiError;
    }

    /**
     * True when the lock's signal reaches the threshold of its key (the key's beacon RSSI when set,
     * else the default), less the tolerance.
     */
    public boolean checkRssi(String mac, int type, int rssi) {
        int threshold = DEFAULT_RSSI_THRESHOLD;
        KeyBean key = mac == null ? null : LockDatabase.getInstance().getKeyByMac(mac);
        if (key != null && key.beaconRssi < 0) {
            threshold = key.beaconRssi;
        }
        return rssi >= threshold - rssiError;
    }

    public int getRemoteRange() {
        return remoteRange;
    }

    public int getLimitConfig() {
        return remoteRange;
    }
}
