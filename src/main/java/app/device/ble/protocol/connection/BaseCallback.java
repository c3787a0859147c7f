package app.device.ble.protocol.connection;

public class BaseCallback {
}
