package com.dorsario.lock.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.selrovel.standin.PushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own push connection: started by the Application, routed through the API host to the
 * stand-in push server, authenticated with the login's token; a push becomes a notification, also
 * after the connection drops and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionAppTest {
    private StandInServer server;
    /**
     * Robolectric's application; its notification manager shadow keeps every posted notification
     * for the shown check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void theAppConnectsAndShowsPushesAlsoAfterADrop() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000021");
        PushServer push = server.push.server();
        // Waits for exactly one authenticated client, so a second connection from the same login
        // would fail the check.
        assertTrue("the app authed on the push server", SignedIn.waitFor(() -> push.authedClients() == 1));

        // The push must report 1, matching the single authenticated client.
        assertEquals(1, server.push.push("Repair", "Your repair is done", "{\"BusinessType\":100501}"));
        assertTrue(SignedIn.waitFor(() -> shown("Repair")));

        // The count of accepted connections taken before the drop lets the wait tell a new
        // connection from the old one, since authedClients is 1 both before and after.
        int accepted = push.acceptedConnections();
        push.dropConnections();
        // Allows up to 30,000 ms for the reconnect and fresh authentication.
        assertTrue("reconnected and re-authed", PushServer.await(30000,
                () -> push.acceptedConnections() > accepted && push.authedClients() == 1));
        assertEquals(1, server.push.push("Visitor", "A visitor is at the gate", "{\"BusinessType\":100501}"));
        assertTrue(SignedIn.waitFor(() -> shown("Visitor")));
    }

    private boolean shown(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches on the title extra; String.valueOf turns a missing title into "null", which
        // never equals the titles looked for.
        return shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))));
    }
}
