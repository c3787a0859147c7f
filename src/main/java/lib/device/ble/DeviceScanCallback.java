package lib.device.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Told of each device a search finds, and of search messages (timeouts, failures).
 */
public abstract class DeviceScanCallback {
    public abstract void onDeviceFound(LsDeviceInfo device);

    public abstract void onSearchMessage(String message, String value);
}
