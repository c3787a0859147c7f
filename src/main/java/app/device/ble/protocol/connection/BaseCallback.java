package app.device.ble.protocol.connection;

import app.device.ble.gatt.callback.event.ServiceDiscoveryEvent;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;

import java.util.UUID;

/**
 * GATT events of one device connection, as the connection's protocol handler receives them.
 * Every method does nothing by default.
 */
public class BaseCallback {
    public void onServicesDiscovered(ServiceDiscoveryEvent event) {
    }

    public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characterUuid) {
    }

    /** e.g. "connected": the scan for the device may stop. */
    public void onDeviceEvent(String event) {
    }

    public void onConnectStateChanged(String mac, DeviceConnectState connectionState) {
    }

    public void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    public void onWriteCompleted(UUID serviceUuid, UUID characteristicUuid, byte[] data, com.calrovia.ble.b.a.WriteOperation operationCode) {
    }

    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }
}
