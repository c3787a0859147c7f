/*
 * Handles the reply to a token registration on one connection. With save set, it also clears the
 * pending auth request, stores a server-supplied reg-uid as both server and backup host, reports
 * auth results and forwards the response to the owner's callback. In both modes it logs the
 * record, stops the register timer and branches on status. OK parses protocol config and marks the
 * connection connected, UNAUTHORIZED resets the token or closes everything, and TRY_LATER or a 500
 * retries with a growing delay.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.android.TokenListener;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.log.LogFacade;
import com.selrovel.protocol.util.DeviceInfo;

class TokenResponseHandler implements ResultListener {

    final ConnectionManager.ConnectionAuthTask owner;

    final boolean save;

    TokenResponseHandler(ConnectionManager.ConnectionAuthTask owner, boolean save) {
        this.owner = owner;
        this.save = save;
    }

    public void handleTokenResponse(CoreResponse response) {
        try {

            if (save) {
                owner.outer.authRequest = null;
                /**
                 * if response contains reg-uid save to local.
                 */
                if (response.contains("reg-uid")) {
                    // The same header value becomes both hosts and is written to DeviceInfo under
                    // l_u.
                    ProtocolConfig.serverHost = response.header("reg-uid");
                    ProtocolConfig.backupHost = ProtocolConfig.serverHost;
                    DeviceInfo.putString("l_u", ProtocolConfig.serverHost);
                    owner.outer.log.infoFormatted("[Connection] save uid %s", ProtocolConfig.backupHost);
                }
            }

            // Logged for every response, before the status is checked.
            LogFacade.logRecord(ProtocolConfig.serverHost, response.header("real-ip"),
                    owner.connection.getUri().getHost());
            // Stopped for every status, before any branch runs, including the retry path.
            owner.connection.pipeline.registerTimer.stop();

            final Constants.Status code = response.status();
            if (code == Constants.Status.OK) {
                // Config from the response is parsed before the connection is reported as
                // connected.
                owner.outer.parseProtoConfig(response);
                owner.outer.onConnected(owner.connection);
                if (save) {
                    owner.outer.connConfig.onAuthResult(TokenListener.AuthResult.OK);
                }
            } else if (code == Constants.Status.UNAUTHORIZED) {
                // With save, an unauthorized reply discards the token, clears queued master
                // requests, stops session refresh and tells the listener. Without save it closes
                // every connection with tokenExpiredError.
                if (save) {
                    owner.outer.authToken = null;
                    owner.outer.masterQueue.clear();
                    if (owner.outer.sessionState != null) {
                        owner.outer.sessionState.setRefreshable(false);
                    }
                    owner.outer.connConfig.onTokenInvalid();
                } else {
                    owner.outer.closeAll(Connection.tokenExpiredError);
                }
            } else if (code == Constants.Status.TRY_LATER ||
                    code == Constants.Status.INTERNAL_SERVER_ERROR) {
                // Same budget as the auth handler: the delay goes 0, 10000, 20000, 30000, 40000
                // over four retries. After that, the next such reply closes only this connection.
                if (owner.delay <= 30000) {
                    owner.delay += 10000;
                    owner.outer.taskExecutor.execute(owner);
                } else {
                    owner.outer.closeConnection(owner.connection, Connection.laterError);
                }
            } else if (code.code >= 400) {
                owner.outer.closeConnection(owner.connection, Connection.laterError);
            }
        } finally {
            if (owner.callback != null) {
                // Only the saving variant forwards the response, and it does so even when a branch
                // threw.
                if (save) {
                    owner.callback.onResult(response);
                }
            }
        }
    }

    @Override
    public void onResult(Object result) {
        handleTokenResponse((CoreResponse) result);
    }
}
