/*
 * Connects the devices the app registered and relays what they report. A scan result reaches
 * handleDeviceReady. A registered device that is not already connected or connecting stops the
 * scan and gets a channel picked by its protocol string, with a timeout posted on the main-looper
 * handler. Channels report back through the listener methods. State changes go through
 * eventCallback, while parsed data and read-complete are posted to the handler. Raw frames go
 * through handleMeasure, where PacketParser parses them before they reach deliver. The maps are
 * keyed by mac.
 */
package com.calrovia.ble.callback2;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.device.parse.ByteUtils;
import app.device.parse.PacketParser;

import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.Voltage;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.bean.FrameMessage;
import com.calrovia.ble.callback.BaseCallback;
import com.calrovia.ble.callback.BleCallback;
import com.calrovia.ble.core.report.message.MessageType;
import com.calrovia.ble.scan.ScanManager;

import device.settings.DeviceStatusListener;
import device.settings.api.uuid.channel.ConnectionChannel;
import device.settings.api.uuid.channel.wechat.WechatSession;
import lib.device.ble.DeviceDataListener;
import wechat.WechatConnection;
import wechat.WorkflowConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ties scanning, device connections and the app together: scans for the devices the app
 * registered, connects the one found, and hands connection states and parsed data to the app's
 * status listener on the main looper.
 */
public class CallbackDispatcher extends BaseCallback implements ConnectionChannel.Listener {
    /**
     * If CONNECTED_SUCCESS has not arrived 30 000 ms after connect() starts, ConnectTimeoutTask
     * runs. dispatchConnectState removes the task once success comes.
     */
    private static final long CONNECT_TIMEOUT_MS = 30 * 1000L;
    /**
     * A broadcast ID marked less than 10 000 ms ago makes handleDeviceReady skip the device. If it
     * was marked at 0 ms, it is skipped when found again at 9 999 ms and accepted at 10 000 ms.
     */
    private static final long RECENT_BROADCAST_MS = 10 * 1000L;

    /**
     * The handler is bound to the main looper, so the timeout, read-complete and parsed-data
     * runnables posted through it run on that thread.
     */
    final CallbackHandler handler = new CallbackHandler(this, Looper.getMainLooper());
    /**
     * volatile so that a listener set from another thread is seen. Each use copies it to a local
     * first, because it may be null or replaced.
     */
    volatile DeviceStatusListener statusListener;
    /** The devices the app registered, by mac. */
    final Map<String, LsDeviceInfo> deviceMap = new ConcurrentHashMap<String, LsDeviceInfo>();
    final List<LsDeviceInfo> pendingDevices = new ArrayList<LsDeviceInfo>();
    final HistorySyncTracker historySyncTracker = new HistorySyncTracker(handler);
    Runnable connectTimeout;

    final DeviceEventCallback eventCallback = new DeviceEventCallback(this);
    final DeviceUpdateCallback updateCallback = new DeviceUpdateCallback(this);
    private final Map<String, LsDeviceInfo> scanned = new ConcurrentHashMap<String, LsDeviceInfo>();
    private final Map<String, Long> recentBroadcasts = new HashMap<String, Long>();
    private final Map<String, ConnectionChannel> channels = new ConcurrentHashMap<String, ConnectionChannel>();
    /**
     * Holds at most one waiting battery request per mac; handleUserInfo removes it when a Voltage
     * arrives.
     */
    private final Map<String, DeviceDataListener> batteryListeners = new ConcurrentHashMap<String, DeviceDataListener>();

    public void attach(Context context) {
        attach(context, eventCallback);
    }

    public void setStatusListener(DeviceStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public Map<String, LsDeviceInfo> devices() {
        return deviceMap;
    }

    public ConnectionChannel channel(String mac) {
        // ConcurrentHashMap rejects null keys, so a null mac is answered here instead.
        return mac == null ? null : channels.get(mac);
    }

    public List<ConnectionChannel> channels() {
        return new ArrayList<ConnectionChannel>(channels.values());
    }

    // ---- scanning

    /** Scans for registered devices that are not connected; force scans even when one is busy. */
    void restartSync(boolean force) {
        if (deviceMap.isEmpty()) {
            return;
        }
        boolean allConnected = true;
        for (String mac : deviceMap.keySet()) {
            ConnectionChannel c = channels.get(mac);
            // A registered mac with no channel counts as not connected. With two registered
            // devices and one at CONNECTED_SUCCESS, a scan still starts.
            if (c == null || c.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
                allConnected = false;
            }
        }
        // force skips only this check, so a forced scan starts even when every device is
        // connected.
        if (allConnected && !force) {
            return;
        }
        ScanManager scanner = ScanManager.getInstance();
        scanner.setCallback(updateCallback);
        scanner.startScan(ScanMode.SCAN_FOR_SYNC);
    }

    public void startSync() {
        restartSync(false);
    }

    /** A device the scan found (message 1): connected when the app registered it. */
    void handleDeviceReady(LsDeviceInfo found) {
        // Both maps reject null keys, so such results are dropped.
        if (found == null || found.getMacAddress() == null) {
            return;
        }
        scanned.put(found.getMacAddress(), found);
        LsDeviceInfo registered = deviceMap.get(found.getMacAddress());
        // An unregistered device or a recently seen broadcast leaves the scan running.
        if (registered == null || isRecentBroadcast(found.getBroadcastID())) {
            return;
        }
        ConnectionChannel existing = channels.get(found.getMacAddress());
        // A channel in any state except DISCONNECTED, such as CONNECTING, blocks a second connect.
        if (existing != null && existing.getConnectState() != DeviceConnectState.DISCONNECTED) {
            return;
        }
        // The protocol is filled from the scan only when the app left it unset, because
        // dispatchDevice picks the channel class from it.
        if (registered.getProtocolType() == null) {
            registered.setProtocolType(found.getProtocolType());
        }
        ScanManager.getInstance().stopScan();
        dispatchDevice(registered, statusListener);
    }

    LsDeviceInfo findDevice(String mac) {
        return mac == null ? null : scanned.get(mac);
    }

    synchronized void markBroadcast(String broadcastId) {
        if (broadcastId != null) {
            recentBroadcasts.put(broadcastId, System.currentTimeMillis());
        }
    }

    synchronized boolean isRecentBroadcast(String broadcastId) {
        Long at = broadcastId == null ? null : recentBroadcasts.get(broadcastId);
        return at != null && System.currentTimeMillis() - at < RECENT_BROADCAST_MS;
    }

    /** Opens the connection of the device's protocol. */
    void dispatchDevice(LsDeviceInfo device, DeviceStatusListener statusListener) {
        if (context == null) {
            log("not attached, cannot connect " + device.getMacAddress());
            return;
        }
        // Any old channel for the mac is removed and closed with CANCEL first, so the map keeps
        // one channel per mac.
        ConnectionChannel old = channels.remove(device.getMacAddress());
        if (old != null) {
            old.closeWithStatus(com.calrovia.ble.bean.constant.DisconnectStatus.CANCEL);
        }
        ConnectionChannel channel;
        // WECHAT_PEDOMETER gets a WechatSession, and A5 or WECHAT_CALL_PEDOMETER gets a
        // WechatConnection. Any other value, including null, gets a WorkflowConnection.
        if (ProtocolType.WECHAT_PEDOMETER.toString().equals(device.getProtocolType())) {
            channel = new WechatSession(context, device);
        } else if (ProtocolType.A5.toString().equals(device.getProtocolType())
                || ProtocolType.WECHAT_CALL_PEDOMETER.toString().equals(device.getProtocolType())) {
            channel = new WechatConnection(context, device);
        } else {
            channel = new WorkflowConnection(context, device);
        }
        channel.setListener(this);
        channels.put(device.getMacAddress(), channel);
        // Only WechatConnection channels are registered with the setting sender, and release
        // unregisters them.
        if (channel instanceof WechatConnection) {
            com.calrovia.ble.a.h.SettingCommandSender.getInstance().register((WechatConnection) channel);
        }
        connectTimeout = new ConnectTimeoutTask(this);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        channel.connect();
    }

    /** Closes and forgets a device's connection. */
    public void release(String mac) {
        ConnectionChannel channel = channels.remove(mac);
        if (channel != null) {
            if (channel instanceof WechatConnection) {
                com.calrovia.ble.a.h.SettingCommandSender.getInstance().unregister((WechatConnection) channel);
            }
            channel.requestDisconnect();
        }
        // The history tracker gets the mac with its colons stripped; for example, 01:02:03 becomes
        // 010203.
        historySyncTracker.stopHistorySync(mac == null ? null : mac.replace(":", ""));
    }

    // ---- messages on the main looper (see CallbackHandler)

    /** Raw data of a device (message 2): parsed, then handed on like parsed data. */
    void handleMeasure(HandlerMessage message) {
        FrameMessage frame = new FrameMessage();
        frame.setLsDevice(message.getLsDevice());
        frame.setData(message.getData());
        frame.setServiceName(message.getServiceName());
        frame.setCharacteristicName(message.getCharacteristicName());
        PacketProfile profile = message.getPacketType() != null ? message.getPacketType() : PacketProfile.UNKNOWN;
        Object data = PacketParser.parseDataByProfile(profile, frame);
        // Data the parser returns as null is dropped without reaching the app.
        if (data != null) {
            // The raw data is a hex string. deliver turns it back into bytes for the history
            // tracker and passes the string itself to the app.
            deliver(message.getLsDevice(), data, profile, (String) message.getData());
        }
    }

    void dispatchConnectState(String mac, DeviceConnectState state, ConnectionChannel channel) {
        // Only CONNECTED_SUCCESS cancels the timeout; CONNECTING or DISCONNECTED leave it running.
        if (state == DeviceConnectState.CONNECTED_SUCCESS && connectTimeout != null) {
            handler.removeCallbacks(connectTimeout);
            connectTimeout = null;
        }
        DeviceStatusListener d = statusListener;
        if (d != null) {
            d.onConnectStateChanged(mac, state);
        }
    }

    void clearDeviceSync(String mac) {
        historySyncTracker.stopHistorySync(mac);
    }

    /** An event a device raised (message 17): battery readings go to their listener. */
    void handleUserInfo(Object event) {
        // onEvent wraps each event as {device, value}, and the pair is unpacked here.
        if (event instanceof Object[]) {
            Object[] pair = (Object[]) event;
            LsDeviceInfo device = (LsDeviceInfo) pair[0];
            Object value = pair[1];
            if (value instanceof Voltage) {
                // The waiting listener is taken out, so it hears only one reading. A reading that
                // has no request is dropped, and a Voltage never reaches the status listener.
                DeviceDataListener listener = batteryListeners.remove(device.getMacAddress());
                if (listener != null) {
                    Voltage v = (Voltage) value;
                    listener.onBatteryReceived(v.getSourceData(), 0, -1f, (int) v.getValue());
                }
                return;
            }
            DeviceStatusListener d = statusListener;
            if (d != null) {
                // Any other event reaches the app with the UNKNOWN profile and no source string.
                d.onDataResult(value, PacketProfile.UNKNOWN, null);
            }
        }
    }

    void deliver(LsDeviceInfo device, Object data, PacketProfile profile, String src) {
        DeviceStatusListener d = statusListener;
        // With no listener, the data is not passed to the history tracker either.
        if (d == null) {
            return;
        }
        byte[] bytes = src != null ? ByteUtils.hexToBytes(src) : null;
        // The tracker sees the data before the app does. Parsed data with no source passes a
        // single zero byte.
        historySyncTracker.onHistoryData(device, data, d, bytes != null ? bytes : new byte[1]);
        d.onDataResult(data, profile, src);
    }

    public void readBattery(String mac, DeviceDataListener listener) {
        ConnectionChannel channel = channels.get(mac);
        // Only a WechatConnection at CONNECTED_SUCCESS can read. Otherwise the listener is
        // answered at once, on the caller's thread, with null and 1.
        if (!(channel instanceof WechatConnection) || channel.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
            listener.onBatteryReceived(null, 1, -1f, -1);
            return;
        }
        // The listener is stored before the read starts so the reply finds it. A second request
        // for the same mac replaces the first listener.
        batteryListeners.put(mac, listener);
        ((WechatConnection) channel).readBattery();
    }

    // ---- ConnectionChannel.Listener (called on the main looper)

    @Override
    public void onConnectStateChanged(LsDeviceInfo device, ConnectionChannel channel) {
        // State changes go through eventCallback rather than straight to the app, and a disconnect
        // also raises onDeviceDisconnected.
        eventCallback.onConnectStateChanged(device.getMacAddress(), channel.getConnectState(), channel);
        if (channel.getConnectState() == DeviceConnectState.DISCONNECTED) {
            eventCallback.onDeviceDisconnected(device);
        }
    }

    @Override
    public void onReadCompleted(final LsDeviceInfo device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceStatusListener d = statusListener;
                if (d != null) {
                    d.onDeviceInfo(device);
                }
            }
        });
    }

    @Override
    public void onParsedData(final LsDeviceInfo device, final Object data, final PacketProfile profile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(device, data, profile, null);
            }
        });
    }

    @Override
    public void onEvent(LsDeviceInfo device, Object event) {
        // The event is paired with its device for handleUserInfo to unpack.
        eventCallback.onDataObject(device, new Object[]{device, event});
    }

    public BleCallback deviceEvents() {
        return eventCallback;
    }
}
