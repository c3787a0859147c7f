/*
 * Robolectric test that runs a ConnectionManager over an "lws" route against a local PushServer
 * accepting "token-1" on "/reg". The extension answers a token request by calling auth on the
 * manager, which it reaches through a one-slot array. After the first auth the server must hold
 * exactly one session. The test then drops every connection, waits for a second accepted
 * connection that is authed again, and expects the session count still to be one, meaning the new
 * connection resumed the old session.
 */
package com.selrovel.protocol;

import android.app.Application;

import com.selrovel.protocol.android.heartbeat.HeartbeatManager;
import com.selrovel.protocol.route.RouteService;
import com.selrovel.protocol.task.HandlerTaskExecutor;
import com.selrovel.standin.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "lws" transport: the session handshake before the token auth, and the session resumed
 * with its ticket after the connection drops.
 */
@RunWith(RobolectricTestRunner.class)
public class LwsSessionTest {

    @Test
    public void handshakesThenAuthsAndResumesTheSessionAfterADrop() throws Exception {
        final PushServer server = new PushServer("/reg");
        server.acceptToken("token-1");
        // The anonymous extension is created before the manager exists, so it reads the manager
        // from this slot, which is filled right after construction.
        final ConnectionManager[] holder = new ConnectionManager[1];
        PushConnectionTest.AppExtension extension = new PushConnectionTest.AppExtension(
                URI.create("lws://127.0.0.1:" + server.uri().getPort() + "/?sni=im")) {
            // Overrides the parent's version, which goes through the LwpManager singleton; this
            // test builds its own ConnectionManager instead.
            @Override public void requestAuthToken() {
                holder[0].auth("token-1", null);
            }
        };
        HandlerTaskExecutor executor = new HandlerTaskExecutor();
        ConnectionManager connection = new ConnectionManager(executor, extension, new RouteService(executor, extension));
        holder[0] = connection;
        Application app = RuntimeEnvironment.getApplication();
        // The 240 passed here is the same value AppExtension.getHeartbeatSettings returns.
        new HeartbeatManager(connection, app).start(240, null);

        assertTrue(PushServer.await(30000, () -> server.authedClients() == 1));
        assertEquals(1, server.sessionCount());

        server.dropConnections();
        // Both conditions must hold together: a new connection was accepted and a client is authed
        // again after the drop.
        assertTrue(PushServer.await(30000, () -> server.acceptedConnections() == 2 && server.authedClients() == 1));
        assertEquals("the second connection resumed the first session", 1, server.sessionCount());
        server.close();
    }
}
