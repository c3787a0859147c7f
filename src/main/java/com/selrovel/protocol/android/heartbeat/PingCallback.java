/*
 * Maps a ping response code to heartbeat scheduling and applies a two-strike rule to timeouts.
 */
package com.selrovel.protocol.android.heartbeat;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;

class PingCallback implements ResultListener<CoreResponse> {
        final HeartbeatManager heartbeat;

        PingCallback(HeartbeatManager heartbeat) {
            this.heartbeat = heartbeat;
        }

        // Heartbeat feedback: -1 failed, -2 network broken, 1 success
        public void onPingResponse(CoreResponse response) {
            int code = response.status().code;
            heartbeat.logger.info("[heartbeat] Ping response " + code);
            // The first timeout reschedules as a failure and sends a forced retry ping. A second
            // consecutive timeout resets the counter and closes every connection with
            // PingTimeOutException. Example: missedPings 0 leads to a retry and becomes 1; the
            // next timeout sees 1 and closes.
            if (code == Constants.Status.REQUEST_TIMEOUT.code) {
                heartbeat.logger.info("[heartbeat] Ping failed，code:" + code);
                heartbeat.scheduleNextHeartbeat(-1);

                if (heartbeat.missedPings.get() > 0) {
                    heartbeat.missedPings.set(0);
                    heartbeat.connection.closeAll(new Connection.PingTimeOutException());
                } else {
                    heartbeat.sendPing(true);
                    heartbeat.missedPings.incrementAndGet();
                }
            } else if (code == Constants.Status.NETWORK_BROKEN.code) {
                heartbeat.scheduleNextHeartbeat(-2);
                heartbeat.logger.info("[heartbeat] Ping failed，code:" + code);
                heartbeat.missedPings.set(0);
            } else {
                heartbeat.logger.info("[heartbeat] Ping success");
                heartbeat.scheduleNextHeartbeat(1);
                heartbeat.missedPings.set(0);
            }
        }

        @Override
        public void onResult(CoreResponse result) {
            onPingResponse(result);
        }
    }
