package lib.device.ble;

/**
 * Receives a band's battery reading: raw bytes, a status code (0 read), the voltage (-1 unknown)
 * and the level in percent.
 */
public interface DeviceDataListener {
    void onBatteryReceived(byte[] data, int code, float voltage, int percent);
}
