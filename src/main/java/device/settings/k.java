package device.settings;

import lib.device.ble.DeviceScanCallback;

/**
 * The search callback the app extends.
 */
public abstract class k extends DeviceScanCallback {
}
