/*
 * Holds a BluetoothDevice together with its LsDeviceInfo as a mutable pair that several threads
 * can share. Every getter and setter locks on the instance, so a value set on one thread is
 * visible to a later read on another. Each field is locked on its own, so reading both takes two
 * locks and the pair can change between them.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceHolder {
    private BluetoothDevice bluetoothDevice;
    private LsDeviceInfo lsDeviceInfo;

    /**
     * @return the bluetoothDevice
     */
    public BluetoothDevice getBluetoothDevice() {
        synchronized (this) {
            return bluetoothDevice;
        }
    }


    /**
     * @return the lsDeviceInfo
     */
    public LsDeviceInfo getLsDeviceInfo() {
        synchronized (this) {
            return lsDeviceInfo;
        }
    }


    /**
     * @param lsDeviceInfo the lsDeviceInfo to set
     */
    public void setLsDeviceInfo(LsDeviceInfo lsDeviceInfo) {
        synchronized (this) {
            this.lsDeviceInfo = lsDeviceInfo;
        }
    }


    /**
     * @param bluetoothDevice the bluetoothDevice to set
     */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        synchronized (this) {
            this.bluetoothDevice = bluetoothDevice;
        }
    }

}
