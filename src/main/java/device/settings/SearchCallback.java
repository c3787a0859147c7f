package device.settings;

import lib.device.ble.DeviceScanCallback;

/**
 * The search callback the app extends.
 */
public abstract class SearchCallback extends DeviceScanCallback {
}
