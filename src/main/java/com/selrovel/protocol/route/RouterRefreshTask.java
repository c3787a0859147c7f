/*
 * Refreshes the manager's routes from the route server while holding the manager's lock, so
 * refreshes never overlap. A non-sync refresh is skipped while routes exist and the last
 * successful fetch is younger than the token lifetime. On success the fetch time is stored and the
 * new routes are added. Once the fetch finishes, whether it succeeds or throws, the latch is
 * counted down.
 */
package com.selrovel.protocol.route;

import android.content.Context;
import android.os.SystemClock;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.log.LwpLogReporter;
import com.selrovel.protocol.network.NetworkState;
import com.selrovel.protocol.network.NetworkType;
import com.selrovel.protocol.task.TaskExecutor;
import com.selrovel.protocol.util.DeviceInfo;

import java.net.URI;
import java.util.concurrent.CountDownLatch;

class RouterRefreshTask extends TaskExecutor.Task {
    final RouterManager manager;
    final boolean sync;
    final CountDownLatch latch;

    RouterRefreshTask(RouterManager manager, String name, long delay, boolean discardable,
                      boolean sync, CountDownLatch latch) {
        super(name, delay, discardable);
        this.manager = manager;
        this.sync = sync;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.manager.lock.lock();

            // counter holds the elapsedRealtime of the last successful fetch.
            final long oldtick = this.manager.counter.get();
            final long newtick = SystemClock.elapsedRealtime();
            final long delta = newtick - oldtick;
            final boolean hasRouting = this.manager.hasRouting();
            // Example: with routes present and the last fetch 5,000 ms ago, a non-sync task
            // returns here if the lifetime is longer than 5,000 ms. A sync task always fetches.
            if (!sync && !(delta >= ProtocolConfig.tokenLifetimeMillis) && hasRouting) {
                this.manager.logger.infoFormatted("[RouterManager] askAladdinServer interval %s(ms) less than %s(ms)", delta, ProtocolConfig.tokenLifetimeMillis);
                return;
            }
            URI url = this.manager.config.getRouteServerUri();
            if (this.manager.listener != null)
                this.manager.listener.onRouteChanged(url.toString());

            this.manager.logger.info("[RouterManager] askAladdinServer url " + url + ", sync " + sync + ", interval " + delta + ", hasRouting " + hasRouting);
            RouteInfo info = RouteUtils.fetchRoute(url, ProtocolConfig.sendTimeoutMillis, this.manager.config);
            this.manager.logger.info("[RouterManager] askAladdinServer result vip " + info.getIps() + " fast vip " + info.getFastIps());
            // This is set only after a fetch succeeds, so a failed fetch does not restart the
            // interval.
            this.manager.counter.set(newtick);
            this.manager.addNewRouters(info);
            this.latch.countDown();
        } catch (Throwable e) {
            this.latch.countDown();
            this.manager.logger.logError("[RouterManager] askAladdinServer load from server error", e);
            NetworkState ns = DeviceInfo.getNetworkState((Context) null);
            // The exception is reported only when the device reports a network type other than
            // NONE.
            if (NetworkType.NONE != ns.type) {
                LwpLogReporter.reportException("route", null, e);
            }
        } finally {
            // The lock is released on every path, including the early return.
            this.manager.lock.unlock();
        }
    }
}
