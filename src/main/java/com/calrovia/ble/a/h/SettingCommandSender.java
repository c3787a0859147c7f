/*
 * Keeps one WechatConnection per mac in a concurrent map and writes a command's packet on the
 * connection for the given mac, reporting a warning and failing the callback when none is ready.
 */
package com.calrovia.ble.a.h;

import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.report.message.MessageType;

import device.settings.RequestCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wechat.WechatConnection;

/**
 * Sends setting commands to the connected bands, by mac.
 */
public class SettingCommandSender {
    /**
     * One shared sender, so every caller sees the same registrations.
     */
    private static final SettingCommandSender INSTANCE = new SettingCommandSender();
    private final Map<String, WechatConnection> connections = new ConcurrentHashMap<String, WechatConnection>();

    public static SettingCommandSender getInstance() {
        return INSTANCE;
    }

    public void register(WechatConnection connection) {
        // A later connection for the same mac replaces the earlier one.
        connections.put(connection.macAddress, connection);
    }

    public void unregister(WechatConnection connection) {
        // The two-argument remove drops the entry only while it still maps to this connection, so
        // unregistering a replaced connection leaves its newer one in place.
        connections.remove(connection.macAddress, connection);
    }

    /** Fails with 3 when the band is not connected and ready. */
    public void send(String mac, com.calrovia.ble.a.h.a.SettingCommand command, RequestCallback callback) {
        // The mac argument, not the command's own mac field, picks the connection.
        WechatConnection connection = connections.get(mac);
        if (connection == null || !connection.isReady()) {
            ErrorReporter.getInstance().report(mac, MessageType.Warning_Message, true,
                    "no connected device for " + command.getProfile(), null);
            if (callback != null) {
                // The callback may be null.
                callback.onFailure(3);
            }
            return;
        }
        connection.sendCommand(command.getPacket(), callback);
    }
}
