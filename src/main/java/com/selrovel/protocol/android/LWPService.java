/*
 * A service that runs the process's ConnectionManager for other components. A bound client calls
 * the AIDL binder to connect, authenticate, close, or pass in messages as Bundles. Each call
 * fetches the current connection from LwpManager and does nothing when there is none. onCreate
 * sets LWP's context first, so pushes and responses can later be delivered to ReceiveService. A
 * start intent carrying the keep-alive action goes through the same connect path as a bound
 * client.
 */
package com.selrovel.protocol.android;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.INotifierService;
import com.selrovel.protocol.LwpManager;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.core.BundleCodec;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;

/**
 * Holds the long connection for the app. The app side binds it (ReceiveService) and sends
 * requests and push replies as Bundles; the keep-alive alarm starts it with
 * LwpManager.keepAliveAction.
 */
public class LWPService extends Service {

    /**
     * The notifier that the last client registered. Each registration replaces the one before it.
     */
    INotifierService notifier;

    private final IAidlService.Stub binder = new IAidlService.Stub() {
        // Calls initConnections. reconnect and logout call connect instead.
        @Override public void connect() {
            ConnectionManager connection = connection();
            if (connection != null) {
                connection.initConnections();
            }
        }

        @Override public void reconnect() {
            ConnectionManager connection = connection();
            if (connection != null) {
                connection.connect();
            }
        }

        // Takes the same path as login.
        @Override public void register(String username, String password) {
            login(username, password);
        }

        @Override public void login(String username, String password) {
            ConnectionManager connection = connection();
            if (connection != null) {
                // The password is sent as the auth token, with null as the second argument.
                connection.auth(password, null);
            }
        }

        @Override public void logout() {
            ConnectionManager connection = connection();
            if (connection != null) {
                connection.connect();
            }
        }

        // Closes every connection with the destroy close error.
        @Override public void disconnect() {
            ConnectionManager connection = connection();
            if (connection != null) {
                connection.closeAll(Connection.destroyCloseError);
            }
        }

        @Override public void registerNotifier(INotifierService n) {
            notifier = n;
        }

        @Override public void sendBundle(Bundle bundle) {
            // Rebuilds a request or response from the Bundle. A Bundle without "type" decodes to
            // null and is dropped, and so is any message that arrives while there is no
            // connection.
            Message message = BundleCodec.decode(bundle);
            ConnectionManager connection = connection();
            if (connection == null || message == null) {
                return;
            }
            if (message instanceof LwpRequest) {
                // its response travels back as a Bundle too
                message.attr(ConnectionKeys.REMOTE).set(true);
            }
            // a reply to a push goes out on the master queue like a request
            connection.sendRequest(message);
        }
    };

    /**
     * Reads the connection fresh on each call, so a binder call made before the connection exists
     * simply does nothing.
     */
    static ConnectionManager connection() {
        return LwpManager.getInstance().getConnection();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LWP.deliver drops every push and response until this context is set.
        LWP.setContext(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, and any action other than
        // keep-alive only starts the service without connecting.
        if (intent != null && LwpManager.keepAliveAction.equals(intent.getAction())) {
            binder.connect();
        }
        // Asks the system to recreate the service if it is killed, so the connection can come
        // back.
        return START_STICKY;
    }
}
