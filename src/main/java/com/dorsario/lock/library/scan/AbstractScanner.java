/*
 * Holds the scan results the scanner implementations share: a map from device address to
 * ScanDevice and the time of the last scan activity. Subclasses add and refresh entries from their
 * scan callbacks. startScan evicts entries not seen for over 30 seconds, and getDevices returns a
 * filtered copy.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.library.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class AbstractScanner implements DeviceScanner {

    /**
     * Keyed by address; the concurrent map allows removal during the iterations below while
     * callbacks add entries.
     */
    protected Map<String, ScanDevice> devices = new ConcurrentHashMap<>(128);
    /**
     * Time of the last scan start or device event; BluetoothScanner restarts scanning when this
     * falls more than 10 seconds behind.
     */
    protected long timestamp;

    /**
     * 刷新指定address设备的时间戳
     */
    @Override
    public void touch(String address) {
        ScanDevice device = devices.get(address);
        // Unknown addresses are ignored; a refreshed entry is not evicted by the next startScan.
        if (device != null) {
            device.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * 移除指定address的设备
     */
    @Override
    public void removeDevice(String address) {
        devices.remove(address);
    }

    /**
     * 拦截name
     */
    protected boolean isIgnoredName(String name) {
        // Names that are null, shorter than 11 characters, or have 'V' as their second character
        // are ignored.
        if (name == null) return true;
        if (name.length() < 11) return true;
        return 'V' == name.charAt(1);
    }

    /**
     * 返回获取设备的时间戳
     * @return timestamp
     */
    @Override
    public long getUpdateTime() {
        return timestamp;
    }

    /**
     * 返回获取的设备
     * @return Collection<ScanDevice>
     */
    @Override
    public Collection<ScanDevice> getDevices() {
        // Works on a copy, so dropping entries that fail Utils.isStandardDevice leaves the stored
        // map unchanged.
        List<ScanDevice> results = new ArrayList<>(devices.values());
        for (Iterator<ScanDevice> iterator = results.iterator(); iterator.hasNext(); ) {
            ScanDevice scanDevice = iterator.next();
            if (!Utils.isStandardDevice(scanDevice.getName())) {
                iterator.remove();
            }
        }
        return results;
    }

    /**
     * 开始扫描设备
     */
    @Override
    public void startScan() {
        if(LockManager.isDebugEnabled()) {
            Log.i("BluetoothScanner", "startScan");
        }
        // Resetting timestamp gives a restarted scan a fresh 10-second window before GcThread
        // checks it again.
        timestamp = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, ScanDevice>> iterator = devices.entrySet().iterator(); iterator.hasNext(); ) {
            ScanDevice device = iterator.next().getValue();
            long delta = timestamp - device.getTimestamp();
            // Example: with timestamp 100000, a device last seen at 65000 (delta 35000) is
            // removed, and one seen at 75000 (delta 25000) stays.
            if (delta > 30000) {
                Log.d("BluetoothScanner", device.getName() + " timeout: " + delta);
                iterator.remove();
            }
        }
    }

    /**
     * 获取设备的rssi
     */
    @Override
    public int rssiOf(String address) {
        ScanDevice device = devices.get(address);
        if (device != null) {
            return device.getRssi();
        }
        // An address not in the map gives 0.
        return 0;
    }

    protected String deviceTypeName(int type) {
        switch (type) {

            case BluetoothDevice.DEVICE_TYPE_LE:
                return "DEVICE_TYPE_LE";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "DEVICE_TYPE_DUAL";
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "DEVICE_TYPE_CLASSIC";
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                return "DEVICE_TYPE_UNKNOWN";
        }
        // Any other type gives an empty string.
        return "";
    }
}
