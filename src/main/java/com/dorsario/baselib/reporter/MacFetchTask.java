/*
 * Background task that looks up the device MAC address and stores it on the manager's mMac field,
 * printing any failure and leaving the field unchanged.
 */
package com.dorsario.baselib.reporter;

import com.dorsario.lock.library.util.NetworkUtils;

class MacFetchTask implements Runnable {
    final TSLAnalyticsManager outer;
    MacFetchTask(TSLAnalyticsManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            outer.mMac = NetworkUtils.getMac();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
