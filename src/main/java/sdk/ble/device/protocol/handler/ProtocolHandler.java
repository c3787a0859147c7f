package sdk.ble.device.protocol.handler;

public class ProtocolHandler {
}
