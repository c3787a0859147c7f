/*
 * Carries one device's mac address and its discovered service uuids, as
 * BaseCallback.onServicesDiscovered receives them; the list is kept as passed.
 */
package app.device.ble.gatt.callback.event;

import java.util.List;
import java.util.UUID;

/**
 * The services a connected device offers.
 */
public class ServiceDiscoveryEvent {
    private final String macAddress;
    private final List<UUID> serviceUuids;

    public ServiceDiscoveryEvent(String macAddress, List<UUID> serviceUuids) {
        this.macAddress = macAddress;
        this.serviceUuids = serviceUuids;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Raw List, as UuidRegistry's parse methods take it.
     */
    public List getServiceUuids() {
        return serviceUuids;
    }
}
