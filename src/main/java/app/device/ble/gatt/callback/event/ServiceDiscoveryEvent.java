package app.device.ble.gatt.callback.event;

public class ServiceDiscoveryEvent {
}
