/*
 * Forwards each route change action to every ConnectionStatusListener on the ConnectionManager, in
 * list order.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.ConnectionStatusListener;
import com.selrovel.protocol.route.RouterManager;

class ListenerDispatcher implements RouterManager.RouteListener {

    final ConnectionManager connection;

    ListenerDispatcher(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public void onRouteChanged(String action) {
        for (ConnectionStatusListener l : connection.listeners) {
            // Both numeric arguments are passed as 0; only the action string varies.
            l.onEvent(0L, 0L, action);
        }
    }

}
