/*
 * A bound local service that owns one GATT link, stored in the static sGatt so that getGatt
 * callers share it. Each GATT callback becomes a broadcast with status, data or uuid extras.
 * Turning notifications on queues client-configuration descriptor writes; processQueue sends them
 * one at a time, and onDescriptorWrite starts the next. Characteristic writes go straight to the
 * link and report through ACTION_DATA_WRITE. Unbinding closes the link and empties the queue.
 */
package com.dorsario.lock.library.firmware;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * The GATT link used by the BLE firmware update (FirmwareUpgradeHelper, FwUpdateActivity). It
 * reports connection changes, discovered services, notifications and write results as broadcasts
 * with the com.example.ti.ble.common actions and extras those screens listen for.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {
    static final String TAG = "BluetoothLeService";
    /**
     * Receivers register for these exact action strings and read these extras, so a change here
     * must also be made where they are filtered.
     */
    static final String ACTION_GATT_CONNECTED = "com.example.ti.ble.common.ACTION_GATT_CONNECTED";
    static final String ACTION_GATT_DISCONNECTED = "com.example.ti.ble.common.ACTION_GATT_DISCONNECTED";
    static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
    static final String ACTION_DATA_NOTIFY = "com.example.ti.ble.common.ACTION_DATA_NOTIFY";
    static final String ACTION_DATA_WRITE = "com.example.ti.ble.common.ACTION_DATA_WRITE";
    static final String EXTRA_STATUS = "com.example.ti.ble.common.EXTRA_STATUS";
    static final String EXTRA_DATA = "com.example.ti.ble.common.EXTRA_DATA";
    static final String EXTRA_UUID = "com.example.ti.ble.common.EXTRA_UUID";
    /**
     * The standard Client Characteristic Configuration descriptor; writing it on the remote side
     * turns notifications on or off.
     */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * One link per process. connect replaces it for a new address, and close clears it.
     */
    private static BluetoothGatt sGatt;

    private final IBinder binder = new LocalBinder();
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();
    private BluetoothAdapter adapter;
    /**
     * True while a descriptor write is in flight; only one may be outstanding on the link.
     */
    private boolean descriptorBusy;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    public static BluetoothGatt getGatt() {
        return sGatt;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every state other than connected, including connecting, is broadcast as
            // disconnected; the status extra carries the GATT status code.
            String action = newState == BluetoothGatt.STATE_CONNECTED ? ACTION_GATT_CONNECTED
                    : ACTION_GATT_DISCONNECTED;
            sendBroadcast(new Intent(action).putExtra(EXTRA_STATUS, status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED).putExtra(EXTRA_STATUS, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            sendBroadcast(new Intent(ACTION_DATA_NOTIFY).putExtra(EXTRA_DATA, c.getValue())
                    .putExtra(EXTRA_UUID, c.getUuid().toString()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            sendBroadcast(new Intent(ACTION_DATA_WRITE).putExtra(EXTRA_STATUS, status)
                    .putExtra(EXTRA_UUID, c.getUuid().toString()));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Any completion, successful or not, frees the slot and sends the next queued
            // descriptor.
            descriptorBusy = false;
            processQueue();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing here means the link does not outlive the last bound client.
        close();
        return super.onUnbind(intent);
    }

    /**
     * False when the phone has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String address) {
        if (adapter == null || address == null) {
            Log.w(TAG, "connect: not initialized or no address");
            return false;
        }
        // For the same address the existing link reconnects instead of a new one being opened.
        if (sGatt != null && address.equals(sGatt.getDevice().getAddress())) {
            return sGatt.connect();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection attempt to this device.
        sGatt = device.connectGatt(this, false, gattCallback);
        return sGatt != null;
    }

    public void close() {
        if (sGatt != null) {
            sGatt.close();
            sGatt = null;
        }
        // Queued descriptor writes are dropped along with the link.
        pendingDescriptors.clear();
        descriptorBusy = false;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns an empty list until a link exists.
        return sGatt == null ? new ArrayList<BluetoothGattService>() : sGatt.getServices();
    }

    /**
     * Turns notifications on or off locally and queues the client-configuration write; processQueue
     * sends the queued writes one after another.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
        if (sGatt == null) {
            return;
        }
        sGatt.setCharacteristicNotification(c, enable);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Queued only; nothing is sent until processQueue runs.
            pendingDescriptors.add(descriptor);
        }
    }

    public void processQueue() {
        if (sGatt == null || descriptorBusy) {
            return;
        }
        BluetoothGattDescriptor next = pendingDescriptors.poll();
        if (next != null) {
            descriptorBusy = true;
            // When the write does not start, the slot is freed. The polled descriptor is not put
            // back, so the next call moves on to the following one.
            if (!sGatt.writeDescriptor(next)) {
                descriptorBusy = false;
            }
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic c) {
        return sGatt != null && sGatt.writeCharacteristic(c);
    }

    /**
     * Writes one byte; 0 when the write was started, -1 otherwise.
     */
    public int writeByte(BluetoothGattCharacteristic c, byte b) {
        // Replaces the characteristic's stored value before writing it.
        c.setValue(new byte[]{b});
        return writeCharacteristic(c) ? 0 : -1;
    }

    public boolean writeValue(BluetoothGattCharacteristic c) {
        return writeCharacteristic(c);
    }
}
