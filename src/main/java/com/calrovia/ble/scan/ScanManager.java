package com.calrovia.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.ScannedDevice;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.callback.BleCallback;
import com.calrovia.ble.core.report.message.MessageType;

import app.device.parse.PacketParser;
import device.settings.api.session.DeviceSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs LE scan rounds of 10 s on the main looper and turns each broadcast into an
 * {@link LsDeviceInfo} for the callback. A round that finds a device of the SDK's protocols tells
 * the callback onDeviceFound; startScanFor limits the results to one mac.
 */
public class ScanManager extends ScanParams {
    private static ScanManager instance;

    final ScanHandler handler;
    /** Told of every device found; set by setCallback. */
    BleCallback callback;
    ScanMode scanMode = ScanMode.SCAN_FOR_SYNC;
    int syncFlag;
    int scanCount;
    int upgradeRetryCount;
    volatile boolean scanning;
    List<String> scannedAddresses = new ArrayList<String>();
    private String targetMac;

    /** Ends a round: stops the scan and reports a round without results. */
    final Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (ScanMode.SCAN_FOR_UPGRADE == scanMode) {
                new UpgradeScanTimeoutTask(ScanManager.this).run();
            }
            Message msg = handler.obtainMessage();
            msg.arg1 = noResponseWhat;
            handler.sendMessage(msg);
            stopScan();
        }
    };

    /** Hands each broadcast to the handler as a ScannedDevice. */
    final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Message msg = handler.obtainMessage();
            msg.arg1 = syncWhat;
            msg.obj = new ScannedDevice(device, rssi, scanRecord);
            handler.sendMessage(msg);
        }
    };

    private ScanManager() {
        handler = new ScanHandler(this, Looper.getMainLooper());
    }

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    public void setCallback(BleCallback callback) {
        this.callback = callback;
    }

    public void startScan(ScanMode mode) {
        scanMode = mode;
        targetMac = null;
        Message msg = handler.obtainMessage();
        msg.arg1 = startScanWhat;
        handler.sendMessage(msg);
    }

    /** Scans again for one device, e.g. to reconnect it after a sync. */
    public void startScanFor(String mac) {
        startScan(ScanMode.SCAN_FOR_SYNC);
        targetMac = mac;
    }

    public void stopScan() {
        scanning = false;
        handler.removeCallbacks(scanTimeoutTask);
        Message msg = handler.obtainMessage();
        msg.arg1 = stopScanWhat;
        handler.sendMessage(msg);
    }

    public boolean isRunning() {
        return scanning;
    }

    /** Clears what the last round left: its timeout. */
    void prepareScanRound() {
        handler.removeCallbacks(scanTimeoutTask);
    }

    /** Gives up after repeated failures: counts start again and scanning stops. */
    void resetScan() {
        scanCount = 0;
        syncFlag = 0;
        scanning = false;
        DeviceSession.getInstance().stopScan();
    }

    /** Reads the broadcast; a device of a known protocol goes to the callback. */
    void addScannedDevice(ScannedDevice data) {
        byte[] record = data.getScanRecord();
        if (record == null || callback == null) {
            return;
        }
        if (targetMac != null && !targetMac.equalsIgnoreCase(data.getAddress())) {
            return;
        }
        List uuids = PacketParser.parseServiceUuids(record);
        String protocol = PacketParser.getProtocolFromServices(uuids);
        if (protocol == null) {
            dispatchMessage(buildScanMessage(data.getAddress(), "no protocol for " + uuids, MessageType.Scan_Message, null, false));
            return;
        }
        LsDeviceInfo device = new LsDeviceInfo();
        device.setMacAddress(data.getAddress());
        device.setDeviceName(data.getName() != null ? data.getName() : PacketParser.parseLocalName(record));
        device.setProtocolType(protocol);
        device.setRssi(data.getRssi());
        device.setDeviceType(PacketParser.getDeviceTypeCode(device.getDeviceName(), uuids));
        device.setBroadcastID(PacketParser.parseBroadcastId(record, protocol, data.getAddress()));
        callback.onDeviceFound(data.getAddress(), device);
    }
}
