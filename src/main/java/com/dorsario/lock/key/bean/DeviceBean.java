/*
 * Wraps a scanned BluetoothDevice with its signal strength, a display name and a key category, for
 * sorting, deduplicating and passing between components. Both public constructors derive
 * deviceType and bluetoothName from the device once, at construction. Equality and hashing use
 * only the device's address, so two scans of the same device match whatever their rssi. The
 * Parcelable form stores the category as its enum ordinal.
 */
package com.dorsario.lock.key.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.dorsario.lock.library.util.Utils;

public class DeviceBean implements Comparable<DeviceBean>, Parcelable {

    public BluetoothDevice device;
    public int rssi = -1;
    public boolean isBounded = false;
    public boolean isBLEDevice = false;

    public DeviceBean(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
        
        this.deviceType = type();
        this.bluetoothName = name();
    }

    private String name()
    {
        String bluetoothName;
        // Falls back to the hardware address when the device reports no name.
        bluetoothName = device.getName();
        if (TextUtils.isEmpty(bluetoothName))
            return device.getAddress();
        // Only names of 5 to 15 characters whose fifth character is 'G' are rewritten, and replace
        // then changes every 'G' in the name. For example, "ABCDG1" becomes "ABCD000CBF1".
        if(bluetoothName.length()<16 && bluetoothName.length() > 4 && bluetoothName.charAt(4) == 'G')
        {
            bluetoothName = bluetoothName.replace("G","000CBF");
        }
        return bluetoothName;
    }
    
    private KeyType type(){
        KeyType bluetoothType = KeyType.COMPANY;
        // The checks run in this order and the first match wins, so a device passing several Utils
        // predicates gets the earliest category. OTHER is the fallback.
        if(Utils.isCompanyDoor(device, Logger.getContext())) {
            return KeyType.COMPANY;
        }
        else if(Utils.isFamilyDoor(device,Logger.getContext())) {
            return KeyType.FAMILY;
        }
        else if(Utils.isVillageDoor(device,Logger.getContext())) {
            // Village doors are split further by name: those that Utils.isCode002Device accepts
            // become FK.
            if(Utils.isCode002Device(device.getName()))
                return KeyType.FK;
            else
                return KeyType.VILLAGE;
        }
        else if(Utils.isDsDoor(device,Logger.getContext())) {
            return KeyType.DISUO;
        }
        else if(Utils.isVillagePublicDoor(device,Logger.getContext())) {
            return KeyType.VILLAGE_PUBLIC;
        }
        else if(Utils.isHotelDoor(device,Logger.getContext())) {
            return KeyType.HOTEL;
        }
        else if(Utils.isElevatorInDoor(device,Logger.getContext())) {
            return KeyType.ELEVATOR_IN;
        }
        else if(Utils.isTalkDoor(device,Logger.getContext())){
            return KeyType.TAlk;
        }
        else bluetoothType = KeyType.OTHER;
        return bluetoothType;
    }

    @Override
    public int compareTo(DeviceBean another) {
        // Returns only the sign of the rssi difference. For rssi -50 against -70, diff is 20 and
        // the result is 1, so an ascending sort puts weaker signals first.
        int diff = rssi - another.rssi;
        return 0 == diff ? diff : (diff/Math.abs(diff));
    }

    public String bluetoothName;
    public KeyType deviceType;
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof DeviceBean)){
            return false;
        }

        DeviceBean deviceBean = (DeviceBean)object;
        // Matches on address alone, which keeps equals consistent with hashCode.
        if (deviceBean.device.getAddress().equals(device.getAddress()))
            return true;
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = device.getAddress().hashCode();
        result = 31 * result + 17;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.device, 0);
        dest.writeInt(this.rssi);
        dest.writeByte(this.isBounded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBLEDevice ? (byte) 1 : (byte) 0);
        // A null type is written as -1 and read back as null. Otherwise the ordinal indexes
        // KeyType.values(), so reordering or inserting constants changes what parcelled values
        // mean.
        dest.writeInt(this.deviceType == null ? -1 : this.deviceType.ordinal());
        dest.writeString(this.bluetoothName);
    }

    public DeviceBean(BluetoothDevice device, int rssi, boolean isBounded) {
        this.device = device;
        this.rssi = rssi;
        this.isBounded = isBounded;
        
        this.deviceType = type();
        this.bluetoothName = name();
    }

    protected DeviceBean(Parcel in) {
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.rssi = in.readInt();
        this.isBounded = in.readByte() != 0;
        this.isBLEDevice = in.readByte() != 0;
        int tmpDeviceType = in.readInt();
        this.deviceType = tmpDeviceType == -1 ? null : KeyType.values()[tmpDeviceType];
        this.bluetoothName = in.readString();
    }

    public static final Creator<DeviceBean> CREATOR = new DeviceBeanCreator();

    public enum KeyType{
        VILLAGE,
        FAMILY,
        COMPANY,
        DISUO,
        VILLAGE_PUBLIC,
        HOTEL,
        ELEVATOR_IN,
        TAlk,
        OTHER,
        FK
    }
}
