/*
 * Holds one scanned Bluetooth device: its name, address, last-seen times, the platform device and
 * a ring of up to 30 RSSI samples. setRssi writes samples into a circular buffer, getRssi averages
 * the filled slots and getBeaconRssi returns the latest one. Equality uses name and address. The
 * object is written to and read from a Parcel in the same field order.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 扫描的蓝牙设备封装
 */
public class ScanDevice implements Parcelable {

    public static final int MAX_LEN = 30;

    String name;
    String address;
    /**
     * Circular buffer of MAX_LEN samples; rssiIndex is the next slot to write.
     */
    int[] rssiArray;
    int rssiIndex;
    long timestamp;

    public BluetoothDevice device;
    long lastTime;

    public ScanDevice(String name, String address, int rssi, long timestamp) {
        this.name = name;
        this.address = address;

        this.timestamp = timestamp;

        rssiArray = new int[MAX_LEN];
        rssiIndex = 0;
        setRssi(rssi);
        // Rewrites the stored name in place; the return value is not used here.
        name();
    }

    private String name() {
        try{
            // Example: for "ABCDGXYZ", index 4 is 'G' and the length is 8, so every 'G' becomes
            // "000CBF", giving "ABCD000CBFXYZ". A null name throws here and is caught, leaving the
            // name null.
            if (name.length() < 16 && name.length() > 4) {
                if ('G' == name.charAt(4)) {
                    name = name.replace("G", "000CBF");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || ScanDevice.class != o.getClass()) return false;

        ScanDevice that = (ScanDevice) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return address != null ? address.equals(that.address) : that.address == null;

    }

    public String getAddress() {
        return address;
    }

    /**
     * @return 最近计算的rssi
     */
    public int getBeaconRssi() {
        // When rssiIndex is 0 there is no previous slot to read, so 100 is returned.
        int index = rssiIndex - 1;
        if (index < 0) {
            return 100;
        }
        return rssiArray[index];
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        // While the slot after rssiIndex is still 0, only the first rssiIndex slots are averaged;
        // otherwise all 30 are. Example: samples -60, -70 and -80 leave rssiIndex at 3 and give
        // -210 / 3 = -70, with integer division truncating toward zero.
        int count = rssiIndex < MAX_LEN - 1 && rssiArray[rssiIndex + 1] == 0 ? rssiIndex : MAX_LEN;
        int i, sum, result;
        for (i = 0, sum = 0; i < count; i++) {
            sum += rssiArray[i];
        }
        result = sum / count;

        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setRssi(int rssi) {
        // After slot 29 is written the index wraps to 0, so new samples overwrite the oldest.
        rssiArray[rssiIndex++] = rssi;
        if (rssiIndex == MAX_LEN) {
            rssiIndex = 0;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        return "ScanDevice{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", rssiArray=" + Arrays.toString(rssiArray) +
                ", rssiIndex=" + rssiIndex +
                ", timestamp=" + timestamp +
                ", lasttime=" + lastTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below, field for field.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeIntArray(this.rssiArray);
        dest.writeInt(this.rssiIndex);
        dest.writeLong(this.timestamp);
        dest.writeParcelable(this.device, flags);
        dest.writeLong(this.lastTime);
    }

    protected ScanDevice(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.rssiArray = in.createIntArray();
        this.rssiIndex = in.readInt();
        this.timestamp = in.readLong();
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.lastTime = in.readLong();
    }

    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ScanDevice> CREATOR = new ScanDeviceCreator();
}
