package core.sdk.ble.device.status;

public class DeviceStatus {
}
