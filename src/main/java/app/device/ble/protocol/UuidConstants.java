package app.device.ble.protocol;

import java.util.UUID;

/**
 * GATT services and characteristics of the bands and scales. Short (16-bit) uuids sit on the
 * Bluetooth base uuid.
 */
public class UuidConstants {

    public static UUID shortUuid(int value) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", value & 0xffff));
    }

    /** The WeChat BLE (AirSync) service and its write, indicate and read characteristics. */
    public static final UUID WECHAT_SERVICE = shortUuid(0xfee7);
    public static final UUID WECHAT_WRITE_CHARACTERISTIC = shortUuid(0xfec7);
    public static final UUID WECHAT_INDICATE_CHARACTERISTIC = shortUuid(0xfec8);
    public static final UUID WECHAT_READ_CHARACTERISTIC = shortUuid(0xfec9);

    /** The band's own data service (protocol A5): commands in, data packets out. */
    public static final UUID A5_SERVICE = shortUuid(0xa500);
    public static final UUID A5_WRITE_CHARACTERISTIC = shortUuid(0xa501);
    public static final UUID A5_NOTIFY_CHARACTERISTIC = shortUuid(0xa502);

    /** Scales of protocol A6. */
    public static final UUID A6_SERVICE = shortUuid(0xa600);
    public static final UUID A6_ALT_SERVICE = shortUuid(0xa601);

    /** Older scales and meters (protocols A2, A3, A3_1, A4 ...). */
    public static final UUID DATA_SERVICE_UUID = shortUuid(0x7802);
    public static final UUID FEATURE_CHARACTERISTIC_UUID = shortUuid(0x7a81);
    public static final UUID UNTRACKED_WRITE_CHARACTERISTIC_UUID = shortUuid(0x8a82);

    /** Standard services. */
    public static final UUID HEART_RATE_SERVICE = shortUuid(0x180d);
    public static final UUID HEART_RATE_MEASUREMENT = shortUuid(0x2a37);
    public static final UUID BATTERY_SERVICE = shortUuid(0x180f);
    public static final UUID VOLTAGE_CHARACTERISTIC_UUID = shortUuid(0x2a19);
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = shortUuid(0x2902);
}
