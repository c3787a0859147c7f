/*
 * A broadcast receiver that keeps the last known connectivity in static fields and pushes it to a
 * static list of listeners. When the system connectivity broadcast or the custom change action
 * arrives, onReceive sets the connected flag. Only when connected does it also set the connection
 * type from NetworkStatus. It then calls each non-null listener with onConnected or
 * onDisconnected. Listeners are added and removed through static methods, so all receiver
 * instances share them.
 */
package com.easemob.redpacketui.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 监听网络设置变化的广播接收器
 * </pre>
 */

public class NetStateReceiver extends BroadcastReceiver {

    /**
     * Updated only on a connected broadcast, so after a disconnect it still holds the previous
     * type until the next connection.
     */
    private static NetworkStatus.NetType connectionType;
    private static boolean connected;

    /**
     * 记录网络状态改变的监听器列表
     */
    private static ArrayList<NetStateListener> listeners = new ArrayList<>();

    private static BroadcastReceiver receiver;

    public static void addListener(NetStateListener listener) {
        // Recreates the list if it is null. A listener added twice is stored twice and is notified
        // twice per broadcast.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public static boolean isConnected() {
        return connected;
    }

    private void notifyListeners() {
        if (!listeners.isEmpty()) {
            // Listeners are called in the order they were added; null entries are skipped.
            int N = listeners.size();
            for (int i = 0; i < N; i++) {
                NetStateListener listener = listeners.get(i);
                if (listener != null) {
                    if (isConnected()) {
                        listener.onConnected(connectionType);
                    } else {
                        listener.onDisconnected();
                    }
                }
            }
        }
    }

    public static void removeListener(NetStateListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            // remove(Object) drops only the first matching entry, so a listener added twice stays
            // registered once.
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver = this;
        // Both action strings are compared case-insensitively; any other action is ignored and no
        // listener is notified.
        if (intent.getAction().equalsIgnoreCase(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                || intent.getAction().equalsIgnoreCase("com.easemob.redpacketui.net.conn.CONNECTIVITY_CHANGE")) {

            if (!NetworkStatus.isNetworkAvailable(context)) {
                connected = false;
            } else {
                connected = true;
                connectionType = NetworkStatus.getConnectionType(context);
            }
            notifyListeners();
        }
    }
}
