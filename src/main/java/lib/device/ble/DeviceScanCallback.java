package lib.device.ble;

public class DeviceScanCallback {
}
