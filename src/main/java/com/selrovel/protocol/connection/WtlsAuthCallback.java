/*
 * Receives WTLS handshake and control events for one connection and turns them into state changes
 * and eventHandler calls. A finished handshake stops the wtls timer, stores the session token with
 * its hex id, and reports onHandshakeDone. Failures and session refreshes clear the stored token.
 * Server pings get a pong, and control frames whose first byte maps to a port are delivered as
 * messages.
 */
package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.HandshakeListener;
import com.alibaba.wukong.auth.AuthException;
import com.alibaba.wukong.auth.SessionToken;
import com.alibaba.wukong.auth.PongFrame;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Identity;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.util.HexUtils;

import java.io.IOException;

class WtlsAuthCallback implements HandshakeListener {

    final Connection connection;

    WtlsAuthCallback(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onHandshakeDone() {
        connection.pipeline.wtlsTimer.stop();
        final SessionToken sessionToken = connection.wtlsSession.getToken();
        String sid = HexUtils.encode(sessionToken.getId());
        connection.logger.info("[Wtls] "+ connection.id + " lws handshake done, sid " + sid);

        if (connection.sessionStore != null)
        {
            // The global ProtocolConfig.appKey is set to the hex session id only when a
            // sessionStore is present.
            ProtocolConfig.appKey = sid;
            connection.sessionStore.setToken(sessionToken);
        }
        // app handshake done
        connection.eventHandler.onHandshakeDone(connection);
    }

    @Override
    public void onServerPong() {
        connection.logger.info("[Wtls] "+ connection.id + " server pong");

        connection.eventHandler.onPong(connection, connection.createOkResponse());
    }

    @Override
    public void onServerControl(byte[] bytes) {
        connection.logger.info("[Wtls] "+ connection.id +" server control");
        // At least two bytes are needed: one code byte and a non-empty body.
        if (bytes != null && bytes.length > 1) {
            // The first byte, read as unsigned (0 to 255), picks the port, and the remaining bytes
            // become the body. For bytes {0x85, x, y}, the code is 133 and the body is {x, y}, and
            // BODY_SIZE is 3 because it also counts the code byte.
            int code = 0xff & bytes[0];
            if (connection.portMap != null && connection.portMap.containsKey(code)) {
                LwpRequest request = LwpRequest.create(connection.portMap.get(code),Identity.current());
                request.set("dt", "p");
                byte[] data = new byte[bytes.length - 1];
                System.arraycopy(bytes, 1, data, 0, data.length);
                request.setBody(data);
                request.attr(ConnectionKeys.NO_ACK).set(true);
                request.attr(ConnectionKeys.HEADER_SIZE).set(0);
                request.attr(ConnectionKeys.BODY_SIZE).set(bytes.length);
                Connection.storeResponse(connection, request);
                connection.eventHandler.onMessage(connection, request);
            }
        }
    }

    @Override
    public void onServerPing() {
        connection.logger.info("[Wtls] "+ connection.id + " receive server ping & reply pong");
        try {
            Connection.sendPong(connection, PongFrame.create(connection.wtlsSession.getContext()));
        } catch (IOException e) {
            // A failed pong is only logged; nothing here closes the connection.
            connection.logger.infoFormatted("[Wtls] "+ connection.id + " reply pong error", e);
        }
    }

    @Override
    public void onSessionRefresh() {
        connection.logger.info("[Wtls] "+ connection.id + " lws handshake session refresh");
        if (connection.sessionStore != null)
        {
            connection.sessionStore.setToken(null);
            connection.sessionStore.setRefreshable(false);
        }

        try {
            // A refresh restarts the handshake on the same connection. If that throws, the
            // connection is marked closed and the error goes to eventHandler.onError.
            connection.handshake();
        } catch (IOException e) {
            connection.closed = true;
            connection.logger.logError("[Wtls] "+ connection.id + " connect error", e);
            connection.eventHandler.onError(connection, e);
        }
    }

    @Override
    public void onFailed(String reason) {
        connection.logger.error("[Wtls] "+ connection.id + " onFailed " + reason);

        if (connection.sessionStore != null)
        {
            connection.sessionStore.setToken(null);
            connection.sessionStore.setRefreshable(false);
        }

        // The connection is marked closed before an AuthException carrying the reason is reported.
        connection.closed = true;
        // app handshake failed
        AuthException e = new AuthException(reason);
        connection.eventHandler.onError(connection, e);
    }

    @Override
    public void onHandshakeDoneNeedReAuth() {
        connection.pipeline.wtlsTimer.stop();
        final SessionToken sessionToken = connection.wtlsSession.getToken();
        String sid = HexUtils.encode(sessionToken.getId());
        connection.logger.info("[Wtls] "+ connection.id + " lws handshake done, need reAuth, sid " + sid);

        if (connection.sessionStore != null)
        {
            ProtocolConfig.appKey = sid;
            connection.sessionStore.setToken(sessionToken);
            // Unlike onHandshakeDone, this also sets refreshable to false on the stored session.
            connection.sessionStore.setRefreshable(false);
        }
        // app handshake done
        connection.eventHandler.onHandshakeDone(connection);
    }
}
