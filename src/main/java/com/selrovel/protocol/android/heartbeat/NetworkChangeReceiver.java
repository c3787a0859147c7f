/*
 * Forwards each connectivity broadcast to the heartbeat's ConnectionManager as a NetworkState read
 * from the device when the broadcast arrives; HeartbeatManager.start registers it.
 */
package com.selrovel.protocol.android.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrovel.protocol.network.NetworkState;
import com.selrovel.protocol.util.DeviceInfo;

class NetworkChangeReceiver extends BroadcastReceiver {

        final HeartbeatManager heartbeat;

        NetworkChangeReceiver(HeartbeatManager heartbeat) {
            this.heartbeat = heartbeat;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkState state = DeviceInfo.getNetworkState(context);
            // The intent's extras are ignored; the state is read again instead.
            heartbeat.connection.onNetworkChanged(state);
        }
    }
