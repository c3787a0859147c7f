/*
 * Static key-value helpers over one SharedPreferences file named "sdk". String getters for user,
 * channel, equipment and location values return null when unset, and the setters ignore null
 * values. Per-address booleans record whether a scanned lock may be used. getBondedDevice
 * separately searches the adapter's bonded devices for an address.
 */
package com.dorsario.lock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorsario.lock.compat.SharedPrefsCompat;

public class DeviceFinder {
    /**
     * Set by the first initSharedPreferences call and reused afterwards, so a later Context only
     * matters while this is still null.
     */
    private static SharedPreferences sPrefs;

    public static void clearUserInfo(Context context) {
        // Only the user id and phone are removed; channel, equipment, location and per-address
        // flags stay.
        initSharedPreferences(context).edit().remove("user_id").remove("user_phone").apply();
    }

    public static String getApplicationType(Context context) {
        return initSharedPreferences(context).getString("application_type", null);
    }

    public static String getChannelId(Context context) {
        return initSharedPreferences(context).getString("channel_id", null);
    }

    public static String getEquipmentId(Context context) {
        return initSharedPreferences(context).getString("equipment_id", null);
    }

    public static String getUserLatitude(Context context) {
        return initSharedPreferences(context).getString("user_latitude", null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // A null or empty key is ignored rather than written.
        if (key != null && key.length() != 0) {
            SharedPreferences.Editor edit = initSharedPreferences(context).edit();
            edit.putBoolean(key, value);
            SharedPrefsCompat.apply(edit);
        }
    }

    public static String getUserLongitude(Context context) {
        return initSharedPreferences(context).getString("user_longitude", null);
    }

    public static String getUserId(Context context) {
        return initSharedPreferences(context).getString("user_id", null);
    }

    public static String getUserPhone(Context context) {
        return initSharedPreferences(context).getString("user_phone", null);
    }

    /**
     * The paired (bonded) device with this address, or null when the phone holds no bond with it.
     */
    public static BluetoothDevice getBondedDevice(Context context, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; a null address also gives
        // null instead of a failed comparison.
        if (adapter == null || address == null || adapter.getBondedDevices() == null) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // Case-insensitive, so "aa:bb:cc:dd:ee:ff" matches a device reporting
            // "AA:BB:CC:DD:EE:FF".
            if (address.equalsIgnoreCase(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /**
     * A scanner saw this address for the first time; remembers whether it is a lock the app may
     * use.
     */
    public static void onDeviceFound(Context context, String address, boolean allowed) {
        // The address itself is the key, so getBoolean(context, address) reads the flag back.
        putBoolean(context, address, allowed);
    }

    public static SharedPreferences initSharedPreferences(Context context) {
        if (sPrefs == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            sPrefs = context.getSharedPreferences("sdk", 0);
        }
        return sPrefs;
    }

    public static void setUserId(Context context, String str) {
        // Null is ignored, so these setters cannot clear a value; clearUserInfo does that for the
        // id and phone.
        if (str == null) {
            return;
        }
        SharedPreferences.Editor edit = initSharedPreferences(context).edit();
        edit.putString("user_id", str);
        SharedPrefsCompat.apply(edit);
    }

    public static Boolean getBoolean(Context context, String str) {
        if (str != null && str.length() != 0) {
            SharedPreferences initSharedPreferences = initSharedPreferences(context);
            // There are three results: null when the key was never stored, otherwise the stored
            // flag. For example, an address onDeviceFound never saw gives null, and one stored
            // with false gives FALSE.
            return !initSharedPreferences.contains(str) ? null : Boolean.valueOf(initSharedPreferences.getBoolean(str, false));
        } else {
            return null;
        }
    }

    public static void setChannelId(Context context, String str) {
        if (str == null) {
            return;
        }
        SharedPreferences.Editor edit = initSharedPreferences(context).edit();
        edit.putString("channel_id", str);
        SharedPrefsCompat.apply(edit);
    }

    public static void setEquipmentId(Context context, String str) {
        if (str == null) {
            return;
        }
        SharedPreferences.Editor edit = initSharedPreferences(context).edit();
        edit.putString("equipment_id", str);
        SharedPrefsCompat.apply(edit);
    }

    public static void setUserPhone(Context context, String str) {
        if (str == null) {
            return;
        }
        SharedPreferences.Editor edit = initSharedPreferences(context).edit();
        edit.putString("user_phone", str);
        SharedPrefsCompat.apply(edit);
    }
}
