package lib.device.ble;

public class DeviceDataListener {
}
