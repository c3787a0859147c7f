/*
 * Answers connectivity questions: a numeric network type code, whether a connected network exists,
 * and the wlan0 MAC address. The ConnectivityManager is cached in a static field on first use and
 * reused by both network queries.
 */
package com.dorsario.lock.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;

public class NetworkUtils {

    /**
     * The service is fetched from the first context passed in; later calls reuse it and ignore
     * their own context.
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * Returns 1 for Wi-Fi, WiMAX and Ethernet, 4 for mobile and any unlisted type, and 0 for MMS,
     * Bluetooth, no active network or no manager.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager == null) {
            return 0;
        }

        NetworkInfo activeInfo = null;
        try {
            // An exception here is treated as having no active network, so 0 is returned; it is
            // logged only in debug mode.
            activeInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            if (LockManager.isDebugEnabled()) {
                Log.w("NetworkUtils", "failed to get active networkinfo: " + e);
            }
        }

        if (activeInfo != null) {
            int type = activeInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                case ConnectivityManager.TYPE_MOBILE:
                    return 4;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return 0;
                default:
                    // Unlisted types, such as TYPE_VPN, get the same code as mobile.
                    return 4;
            }

        }
        return 0;
    }

    private static ConnectivityManager connectivityManager;

    /** True when there is an active network that is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return false;
        }
        // Unlike getNetworkType, exceptions from getActiveNetworkInfo are not caught here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** MAC address of the wlan0 interface as aa:bb:cc:dd:ee:ff, or "" when it cannot be read. */
    public static String getMac() {
        try {
            // Returns "" when the interface is missing, has no hardware address, or throws
            // SocketException.
            java.net.NetworkInterface wlan = java.net.NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) sb.append(':');
                // %02x formats a negative byte as its unsigned value, so (byte)0xAB prints as "ab"
                // and 0x0A as "0a". A colon goes before every byte except the first.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.net.SocketException e) {
            return "";
        }
    }
}
