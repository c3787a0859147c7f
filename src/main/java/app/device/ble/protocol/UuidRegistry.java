/*
 * Maps each ProtocolType to the 16-bit service uuids, expanded onto the Bluetooth base uuid, that
 * identify it. It also maps each such service to a two-digit device type code. Both tables are
 * filled once, in the private constructor of the single instance, and are only read afterwards.
 * parseProtocolType and matchProtocolType identify a device from its discovered service list, and
 * matches checks a scanned device's protocol name against the table.
 */
package app.device.ble.protocol;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Which services mean which protocol and device type.
 */
public class UuidRegistry {
    private static final UuidRegistry INSTANCE = new UuidRegistry();

    /**
     * Service uuids in UUID.toString form, one set per protocol, since A6 has two services.
     */
    private final Map<ProtocolType, Set<String>> services = new HashMap<ProtocolType, Set<String>>();
    /** Device type codes: 01 weight scale, 02 fat scale, 04 pedometer, 06 kitchen scale, 08 blood pressure, 09 glucose. */
    private final Map<String, String> deviceTypes = new HashMap<String, String>();

    private UuidRegistry() {
        put(ProtocolType.A2, 0x7801, "01");
        put(ProtocolType.A3, 0x7802, "02");
        put(ProtocolType.A3_1, 0x7803, "02");
        put(ProtocolType.A3_3, 0x7804, "02");
        put(ProtocolType.GENERIC_FAT, 0x181b, "02");
        put(ProtocolType.A4, 0x7805, "01");
        put(ProtocolType.KITCHEN_PROTOCOL, 0x7806, "06");
        put(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL, 0x7807, "08");
        put(ProtocolType.WECHAT_PEDOMETER, 0xfee7, "04");
        // Upgrade services, with type "00", name a protocol but get no device type.
        put(ProtocolType.UPGRADE, 0x7808, "00");
        put(ProtocolType.APOLLO_UPGRADE, 0x7809, "00");
        put(ProtocolType.A5, 0xa500, "04");
        put(ProtocolType.A6, 0xa600, "02");
        put(ProtocolType.A6, 0xa601, "02");
    }

    private void put(ProtocolType type, int shortUuid, String deviceType) {
        String uuid = UuidConstants.shortUuid(shortUuid).toString();
        Set<String> set = services.get(type);
        if (set == null) {
            set = new HashSet<String>();
            services.put(type, set);
        }
        set.add(uuid);
        if (!"00".equals(deviceType)) {
            deviceTypes.put(uuid, deviceType);
        }
    }

    public static UuidRegistry getInstance() {
        return INSTANCE;
    }

    public Set<String> getServiceUuids(ProtocolType type) {
        Set<String> set = services.get(type);
        // An unregistered protocol gives an empty, immutable set, never null.
        return set != null ? set : Collections.<String>emptySet();
    }

    /** "00" for a service of no known device. */
    public String getDeviceType(String uuid) {
        String type = deviceTypes.get(uuid);
        return type != null ? type : "00";
    }

    /** The protocol of a device from its services: A5 bands offer both their own and the WeChat service. */
    public ProtocolType parseProtocolType(List uuids) {
        if (uuids == null) {
            return null;
        }
        // Checked before the loop because an A5 band also lists fee7, which on its own maps to
        // WECHAT_PEDOMETER; these two checks need UUID elements.
        if (uuids.contains(UuidConstants.A5_SERVICE) && uuids.contains(UuidConstants.WECHAT_SERVICE)) {
            return ProtocolType.A5;
        }
        // Otherwise the first listed service found in the table decides. Each service is
        // registered under only one protocol, so the map's iteration order cannot change the
        // answer.
        for (Object o : uuids) {
            // Compared by toString, so elements may be UUIDs or strings in that lowercase form.
            String uuid = o.toString();
            for (Map.Entry<ProtocolType, Set<String>> e : services.entrySet()) {
                if (e.getValue().contains(uuid)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /** Like parseProtocolType, for the WeChat-protocol connection: only WeChat-service devices match. */
    public ProtocolType matchProtocolType(List uuids) {
        if (uuids == null || !uuids.contains(UuidConstants.WECHAT_SERVICE)) {
            return null;
        }
        // For example, services [fee7, a500] give A5, while [fee7] alone gives WECHAT_PEDOMETER.
        return uuids.contains(UuidConstants.A5_SERVICE) ? ProtocolType.A5 : ProtocolType.WECHAT_PEDOMETER;
    }

    /** Whether a scanned device speaks a protocol this SDK handles. */
    public boolean matches(LsDeviceInfo device) {
        if (device == null || device.getProtocolType() == null) {
            return false;
        }
        try {
            // valueOf throws for an unknown name, which is caught below; a known protocol with no
            // registered services also gives false.
            return services.containsKey(ProtocolType.valueOf(device.getProtocolType()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** True when no device in the map has a mac address. */
    public static boolean isEmpty(Map<?, ?> devices) {
        if (devices == null) {
            return true;
        }
        for (Object value : devices.values()) {
            // Values that are not LsDeviceInfo are skipped, and an empty map counts as empty.
            if (value instanceof LsDeviceInfo && ((LsDeviceInfo) value).getMacAddress() != null) {
                return false;
            }
        }
        return true;
    }
}
