/*
 * Decodes Bluetooth LE advertisement records and device notification payloads into typed readings
 * for wearables and scales. The scan-time helpers walk the length/type/value structures of a raw
 * scan record to extract service UUIDs, the local name and manufacturer-specific bytes.
 * getProtocolFromServices and getProtocolType then map the UUID list to a ProtocolType name, which
 * parseBroadcastId and getDeviceTypeCode build on. After connection, parseDataByProfile dispatches
 * a FrameMessage by its PacketProfile, either to the hand-written byte parsers here or to
 * FrameReader bean readers. The sport parsers rewrite the message's hex data before calling
 * FrameReader and restore it only when a record comes back, and the static UuidRegistry instance
 * is the only shared state.
 */
package app.device.parse;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.calrovia.ble.a.c.a.ReportType;
import com.calrovia.ble.a.f.LogWriter;
import com.calrovia.ble.a.f.ReportWriter;
import com.calrovia.ble.frame.FrameReader;
import com.calrovia.ble.scan.ScanHandler;
import com.calrovia.ble.bean.MeasureSample;
import com.calrovia.ble.bean.MeasureSampleData;
import com.calrovia.ble.bean.HealthWalkingRecord;
import com.calrovia.ble.bean.HeartRateReadings;
import com.calrovia.ble.bean.HeartRateRangeMinutes;
import com.calrovia.ble.bean.HeartBeatIntervals;
import com.calrovia.ble.bean.DeviceInfoFrame;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.BloodOxygenReadings;
import com.calrovia.ble.bean.RunningCaloriesReadings;
import com.calrovia.ble.bean.RunningRecord;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepReadings;
import com.calrovia.ble.bean.SportCaloriesRecord;
import com.calrovia.ble.bean.SportHeartRateRecord;
import com.calrovia.ble.bean.SportPaceRecord;
import com.calrovia.ble.bean.SportRecord;
import com.calrovia.ble.bean.WechatGlucoseReading;
import com.calrovia.ble.bean.BasketballRecord;
import com.calrovia.ble.bean.BadmintonRecord;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.BatteryInfo;
import com.calrovia.ble.bean.PingPongRecord;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.ProductModel;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RemoteControlCmd;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.constant.UnitType;
import com.calrovia.ble.bean.SportsModeNotify;
import com.calrovia.ble.bean.SwimmingRecord;
import com.calrovia.ble.bean.VolleyballRecord;
import com.calrovia.ble.bean.BodyBuildingRecord;
import com.calrovia.ble.bean.CyclingRecord;
import com.calrovia.ble.bean.FeatureFlags;
import com.calrovia.ble.bean.DeviceCapability;
import com.calrovia.ble.bean.ScaleTarget;
import com.calrovia.ble.bean.DeviceLog;
import com.calrovia.ble.bean.ScaleUnit;
import com.calrovia.ble.bean.DeviceLogEntry;
import com.calrovia.ble.bean.ScaleUser;
import com.calrovia.ble.bean.YogaRecord;
import com.calrovia.ble.bean.FootballRecord;
import com.calrovia.ble.bean.GamingRecord;
import com.calrovia.ble.bean.FrameMessage;
import app.device.ble.protocol.UuidConstants;
import app.device.ble.protocol.UuidRegistry;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PacketParser {
    /**
     * Singleton consulted for every UUID-to-protocol and UUID-to-device-type lookup; it is fetched
     * once when the class loads and shared by all static methods.
     */
    private static UuidRegistry uuidRegistry = UuidRegistry.getInstance();

    /**
     * Walks the record as [length][type][payload] structures, where length counts the type byte
     * plus the payload. For a manufacturer-specific structure (type 0xFF, which is -1 as a signed
     * byte) with length at least 11, payload byte 4 becomes the result, and a later match
     * overwrites an earlier one. Returns 1 when nothing matches. A zero length ends the walk,
     * because the rest of the record is padding.
     */
    public static int parseManufacturerByte(byte[] scanRecord) {
        int byteNumber = 1;
        int i = 0;
        // The bound leaves room for at least a length byte and a type byte before the end of the
        // array.
        while (i < scanRecord.length - 2) {
            int j = i + 1;
            int length = scanRecord[i];
            if (length == 0) {
                return byteNumber;
            }
            // i now points at the first payload byte of the current structure.
            i = j + 1;
            int data = scanRecord[j];
            if (data == (byte) -1) {
                if (length >= 11) {
                    byteNumber = scanRecord[i + 4];
                }
            }
            // Skips the payload; length minus one because the type byte is already consumed.
            // Example: length 3 at index 0 puts the type at 1 and the payload at 2..3, so i goes
            // from 2 to 4, the next length byte.
            i += length - 1;
        }
        return byteNumber;
    }

    /**
     * Collects service UUIDs using a little-endian ByteBuffer: AD types 2 and 3 carry lists of
     * 16-bit UUIDs, and types 6 and 7 carry lists of 128-bit UUIDs. Every other structure is
     * skipped whole. Any exception, such as reading past a truncated record, is printed, and the
     * UUIDs gathered so far are returned, so a damaged record yields a partial list rather than an
     * error.
     */
    public static List parseServiceUuids(byte[] scanRecord) {
        List uuids = new ArrayList();
        try {
            ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
            while (buf.remaining() > 2) {
                byte length = buf.get();
                if (length == (byte) 0) {
                    break;
                }
                switch (buf.get()) {
                    case (byte) 2:
                    case (byte) 3:
                        // length still counts the type byte, so a list of n 16-bit entries has
                        // length 1 + 2n. Example: length 5 goes 5, 3, 1 and reads two entries.
                        while (length >= (byte) 2) {
                            uuids.add(UUID.fromString(String.format("",
                                    new Object[]{Short.valueOf(buf.getShort())})));
                            length -= 2;
                        }
                        break;
                    case (byte) 6:
                    case (byte) 7:
                        // A 128-bit structure has length 17, so one pass reads one UUID and leaves
                        // 1, which ends the loop.
                        while (length >= (byte) 16) {
                            // The 128-bit UUID is transmitted low half first, so the first
                            // little-endian long is the least significant 64 bits and the second
                            // is the most significant. This matches the argument order of the
                            // UUID(most, least) constructor.
                            long leastSigBits = buf.getLong();
                            uuids.add(new UUID(buf.getLong(), leastSigBits));
                            length -= 16;
                        }
                        break;
                    default:
                        ((Buffer) buf).position((buf.position() + length) - 1);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuids;
    }

    @SuppressLint("NewApi")
    public static String parseLocalName(byte[] scanRecord) {
        byte[] data = Arrays.copyOf(scanRecord, scanRecord.length);
        byte[] nameBytes = null;
        int position = 0;
        while (position < data.length - 2) {
            int typePosition = position + 1;
            int fieldLength = data[position] & 255;
            if (fieldLength == 0) {
                break;
            }
            position = typePosition + 1;
            byte fieldType = data[typePosition];
            int len;
            if (fieldType == (byte) 8 || fieldType == (byte) 9) {
                // The buffer has fieldLength slots but receives at most fieldLength - 1 payload
                // bytes, so its last slot stays zero. The copy also stops at the end of the array
                // when the record is truncated.
                nameBytes = new byte[fieldLength];
                int k = 0;
                int j = position;
                len = fieldLength;
                while (len > 1 && j < data.length) {
                    nameBytes[k] = data[j];
                    len--;
                    k++;
                    j++;
                }
                // Leaves position just after the copied bytes, which is the next structure's
                // length byte when the record is complete.
                position = j;
            } else {
                // Non-name structures are skipped by their payload length, the type byte having
                // been consumed already.
                position = (position + fieldLength) - 1;
            }
        }
        String str = null;
        return (nameBytes == null || nameBytes.length <= 0) ? str : ByteUtils
                .bytesToString(ByteUtils.trimBytes(nameBytes));
    }

    /**
     * Returns a two-character device type code, and "00" when no UUIDs are given. Only for the
     * pedometer protocol constant and for A6, as chosen by getProtocolFromServices, is the code
     * picked from the advertised name. Every other protocol, including an unrecognised one, falls
     * through to the per-UUID registry lookup in getDeviceType.
     */
    public static String getDeviceTypeCode(String deviceName,
                                           List uuids) {
        String deviceTypeCode = "00";
        if (uuids == null || uuids.size() <= 0) {
            return deviceTypeCode;
        }
        String protocolType = getProtocolFromServices(uuids);
        if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocolType)) {
            // A null or empty name gives "04"; otherwise the prefix checks give "01", the
            // exact-name checks give "06", and anything else stays "04".
            return (deviceName == null || deviceName.length() <= 0) ? "04" : (deviceName.startsWith("") || deviceName
                    .startsWith("")) ? "01" : (deviceName.equals("") || deviceName.equals("")) ? "06" : "04";
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocolType)) {
            return (deviceName == null || !deviceName.startsWith("")) ? "01" : "02";

        } else {
            return getDeviceType(uuids);
        }
    }

    /**
     * With exactly one UUID, it is tested against each protocol's registered service UUID strings
     * in the fixed order below, and the first match's name is returned, or null if none match.
     * That order decides the result when a UUID is registered under several protocols. With two or
     * more UUIDs, specific service constants are checked instead, and UNKNOWN comes back after a
     * warning report when none fits. A null or empty list returns null.
     */
    public static String getProtocolFromServices(List services) {
        if (services == null || services.size() <= 0) {
            return null;
        }
        ProtocolType protacol = null;
        String protocolName;
        if (services.size() < 2) {
            Iterator it = services.iterator();
            while (it.hasNext()) {
                UUID uuid = (UUID) it.next();
                if (uuidRegistry.getServiceUuids(ProtocolType.A2).contains(uuid.toString())) {
                    protacol = ProtocolType.A2;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.A3).contains(uuid.toString())) {
                    protacol = ProtocolType.A3;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.GENERIC_FAT).contains(uuid.toString())) {
                    protacol = ProtocolType.GENERIC_FAT;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.A4).contains(uuid.toString())) {
                    protacol = ProtocolType.A4;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.KITCHEN_PROTOCOL).contains(uuid.toString())) {
                    protacol = ProtocolType.KITCHEN_PROTOCOL;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL).contains(uuid.toString())) {
                    protacol = ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.WECHAT_PEDOMETER).contains(uuid.toString())) {
                    protacol = ProtocolType.WECHAT_PEDOMETER;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.A3_1).contains(uuid.toString())) {
                    protacol = ProtocolType.A3_1;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.UPGRADE).contains(uuid.toString())) {
                    protacol = ProtocolType.UPGRADE;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.APOLLO_UPGRADE).contains(uuid.toString())) {
                    protacol = ProtocolType.APOLLO_UPGRADE;
                    break;
                }
                if (uuidRegistry.getServiceUuids(ProtocolType.A3_3).contains(uuid.toString())) {
                    protacol = ProtocolType.A3_3;
                    break;
                }
                // This check tests the whole list for the two A6 service constants; with a single
                // element that is the same as testing the current UUID.
                if (services.contains(UuidConstants.A6_ALT_SERVICE) || services.contains(UuidConstants.A6_SERVICE)) {
                    protacol = ProtocolType.A6;
                    break;
                }
            }
            return protacol == null ? null : protacol.toString();
        }
        // UNKNOWN is the default for the multi-service path, replaced only by one of the three
        // branches below.
        protocolName = ProtocolType.UNKNOWN.toString();
        // A5 needs both services present; because it is tested first, that pair wins over the
        // single-service pedometer branch.
        if (services.contains(UuidConstants.A5_SERVICE) && services.contains(UuidConstants.WECHAT_SERVICE)) {
            protocolName = ProtocolType.A5.toString();
        } else if (services.contains(UuidConstants.WECHAT_SERVICE)) {
            protocolName = ProtocolType.WECHAT_PEDOMETER.toString();
        } else if (services.contains(UuidConstants.A6_SERVICE)) {
            protocolName = ProtocolType.A6.toString();
        } else {
            String msg = "failed to parse protocol with services:" + services;
            ReportWriter.getInstance().report(null,
                    ReportType.Warning_Message, true, msg, null);
        }
        return protocolName;
    }

    /**
     * Derives the identifier used to recognise a device across scans, choosing the method by
     * protocol name. A4 takes the last 12 characters of the string built from the trimmed record
     * bytes with spaces removed. The MAC-based protocols return the MAC without colons, so
     * AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. All other protocols use the advertised local name.
     * Returns null when the protocol is null or empty, or when no name can be parsed.
     */
    public static String parseBroadcastId(byte[] scanRecord, String protocolType, String mac) {
        if (protocolType == null || protocolType.length() == 0) {
            LogWriter.log(ScanHandler.class,
                    "faield to parse device broadcast name,protocol is null..." + mac, 3);
            return null;
        }
        if (protocolType.equals(ProtocolType.A4.toString())) {
            StringBuilder deviceIDStr = null;
            byte[] revertBytes = ByteUtils.trimBytes(scanRecord);
            if (scanRecord != null && revertBytes.length > 0) {
                deviceIDStr = new StringBuilder(revertBytes.length);
                int n = revertBytes.length;
                for (int i = 0; i < n; i++) {
                    deviceIDStr.append(String.format("", revertBytes[i]));
                }
            }
            // deviceIDStr is built only for a non-null record that trims to at least one byte, and
            // the substring below needs at least 12 characters, so the A4 path requires such a
            // record.
            String broadcastId = deviceIDStr.toString().replace(" ", "");
            broadcastId = broadcastId.substring(broadcastId.length() - 12);
            // The local name is parsed here only for the log line; the returned value is the
            // hex-derived ID.
            String broadcastName = parseLocalName(scanRecord);
            LogWriter.log(ScanHandler.class,
                    "current scan device broadcast name:" + broadcastName + "; broadcast Id=" + broadcastId, 3);
            return broadcastId;

        } else if (protocolType.equals(ProtocolType.A5.toString()) || protocolType.equals(ProtocolType.WECHAT_PEDOMETER.toString()) || protocolType.equals(ProtocolType.WECHAT_CALL_PEDOMETER.toString()) || protocolType.equals(ProtocolType.WECHAT_WEIGHT_SCALE.toString()) || protocolType.equals(ProtocolType.A6.toString())) {
            // For these protocols the MAC itself identifies the device, so the scan record is not
            // consulted at all.
            return mac.replace(":", "");
        } else {
            String broadcastName = parseLocalName(scanRecord);
            if (broadcastName != null) {
                LogWriter.log(ScanHandler.class,
                        "current scan device broadcast name:" + broadcastName + "[" + mac + "]; ;protocol :" + protocolType, 3);
                return broadcastName;
            }
            LogWriter.log(ScanHandler.class,
                    "Failed to parse device broadcast name:" + broadcastName, 3);
            return null;
        }
    }

    /**
     * Asks the registry for a device type for each UUID in turn. The loop continues while the
     * lookup returns the "00" constant, and when the list runs out, the last lookup result is
     * returned. On a match it logs the code together with characters 4 to 8 of the UUID string,
     * which is the 16-bit short form for a UUID on the Bluetooth base. A null or empty list
     * returns an empty string.
     */
    public static String getDeviceType(List uuids) {
        String deviceTypeCode = "";
        if (uuids != null && uuids.size() > 0) {
            Iterator it = uuids.iterator();
            UUID uuid;
            do {
                if (!it.hasNext()) {
                    return deviceTypeCode;
                }
                uuid = (UUID) it.next();
                deviceTypeCode = uuidRegistry.getDeviceType(uuid.toString());
            } while (deviceTypeCode == "00");
            String shortUuid = uuid.toString().substring(4, 8);
            LogWriter.log(ScanHandler.class, "set device type\u2014?" + deviceTypeCode + " uuid\u2014?" + shortUuid, 3);
            return deviceTypeCode;
        }
        return deviceTypeCode;
    }

    public static boolean isBroadcastPrefix(String str) {
        // False for null or empty input; otherwise the result is decided by the two prefix checks.
        return str != null && str.length() > 0 && (str.startsWith("") || str.startsWith(""));
    }

    /**
     * Returns the MAC with its last octet lowered by 2, wrapped within one byte and with the whole
     * string upper-cased. Example: 11:22:33:44:55:1A becomes 11:22:33:44:55:18. Null or empty
     * input is returned as given. If the last octet is not valid hex, the error is printed and the
     * input comes back unchanged.
     */
    public static String decreaseMacAddress(String mac) {
        if (mac != null && mac.length() != 0) {
            try {
                int lastIndex = mac.lastIndexOf(":");
                // The subtraction happens in int and is then cast to byte, so going below zero
                // wraps around instead of producing a negative octet.
                String lastByte = Integer.toHexString(ByteUtils.toUnsigned((byte) (Integer.parseInt(mac.substring(lastIndex + 1), 16) - 2)));
                return new StringBuffer().append(mac.substring(0, lastIndex)).append(":").append(ByteUtils.padLeft(lastByte, 2))
                        .toString().toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                return mac;
            }
        }
        return mac;
    }

    /**
     * Refines getProtocolFromServices using the advertised name. Only when the services give the
     * pedometer protocol and the name is non-empty do the prefix checks switch the result to the
     * weight-scale or glucose-meter protocol name. An empty or null service list yields UNKNOWN. A
     * single UUID matching no protocol yields null, which the first check passes straight through.
     */
    public static String getProtocolType(String deviceName, List services) {
        ProtocolType protocol;
        if (services != null && services.size() > 0) {
            String protocolName = getProtocolFromServices(services);
            if (protocolName == null || !ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocolName)
                    || deviceName == null || deviceName.length() <= 0) {
                return protocolName;
            }
            // The weight-scale prefixes are checked before the glucose-meter ones, so a name
            // matching both groups is treated as a scale.
            if (deviceName.startsWith("") || deviceName.startsWith("") || deviceName.startsWith("")) {
                return ProtocolType.WECHAT_WEIGHT_SCALE.toString();
            }
            if (!deviceName.startsWith("") && !deviceName.startsWith("")) {
                return protocolName;
            }
            protocol = ProtocolType.WECHAT_GLUCOSE_METER;
        } else {
            protocol = ProtocolType.UNKNOWN;
        }
        return protocol.toString();
    }

    /**
     * Converts a cell voltage to a 0–100 percentage by linear interpolation between a per-model
     * empty and full voltage, defaulting to 3.6 V and 4.1 V. Example with the defaults: 3.85 V
     * gives (3.85 - 3.6) / 0.5 * 100, formatted with no decimals to about 50. At or above full it
     * returns 100, at or below empty 0, and an unknown model or a formatting failure also gives 0.
     */
    public static int batteryPercent(LsDeviceInfo lsDeviceInfo, double batteryValue) {
        ProductModel model = PacketParser.getProductModel(lsDeviceInfo);


        if (model != ProductModel.Unknown) {
            float maxBatteryVoltage = 4.1f;
            float minBatteryVoltage = 3.6f;
            // The models with numbers 407 and 410 run on a lower-voltage cell, so both limits are
            // replaced, giving a 2.1–3.0 V range.
            if (model.equals(ProductModel.Bonbon) || model.equals(ProductModel.BonbonC)) {
                maxBatteryVoltage = 3.0f;
                minBatteryVoltage = 2.1f;
            } else if (model.equals(ProductModel.MamboWatch)) {
                minBatteryVoltage = 3.6f;
            } else if (model.equals(ProductModel.MamboHR)) {
                minBatteryVoltage = 3.55f;
            } else if (model.equals(ProductModel.MamboCall) || model.equals(ProductModel.Mambo)) {
                minBatteryVoltage = 3.64f;
            }
            if (batteryValue >= maxBatteryVoltage) {
                return 100;
            }
            if (batteryValue <= minBatteryVoltage) {
                return 0;
            } else {
                try {
                    // The float limits are widened to double here, so values such as 3.55f carry a
                    // tiny binary error; rounding in formatDecimal absorbs it before parsing.
                    double percent = (batteryValue - minBatteryVoltage) / (maxBatteryVoltage - minBatteryVoltage) * 100;
                    String percentStr = ByteUtils.formatDecimal(percent, 0);
                    return Integer.parseInt(percentStr);
                } catch (Exception e) {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Maps the model number to a ProductModel by substring containment. The checks run in the
     * order below, so the first code contained in the number wins. A null or empty model number
     * gives Unknown, as does any number containing none of the listed codes.
     */
    public static ProductModel getProductModel(LsDeviceInfo lsDeviceInfo) {
        String modelNumber = lsDeviceInfo.getModelNumber();
        String softwareVersion = lsDeviceInfo.getSoftwareVersion();
        if (TextUtils.isEmpty(modelNumber)) {
            return ProductModel.Unknown;
        }
        if (modelNumber.contains("407")) {
            return ProductModel.Bonbon;
        }
        if (modelNumber.contains("410")) {
            return ProductModel.BonbonC;
        }
        // For model 405, the firmware generation comes from the software version after its first
        // two characters. A tail of 65 gives the constant for 60 and above, 30 gives the one for
        // 28–59, and 19 or less, 20–27, a non-digit tail, a version of two characters or fewer, or
        // an int overflow all give the base model.
        if (modelNumber.contains("405")) {
            if (!TextUtils.isEmpty(softwareVersion) && softwareVersion.length() > 2) {
                String versionNumber = softwareVersion.substring(2);
                if (TextUtils.isDigitsOnly(versionNumber)) {
                    int version;
                    try {
                        version = Integer.parseInt(versionNumber);
                    } catch (Exception e) {
                        return ProductModel.Mambo;
                    }
                    if (version <= 19) {
                        return ProductModel.Mambo;
                    }
                    if (version > 27 && version <= 59) {
                        return ProductModel.MamboCall;
                    }
                    if (version >= 60) {
                        return ProductModel.MamboHR;
                    }
                }
            }
            return ProductModel.Mambo;
        }
        if (modelNumber.contains("415")) {
            return ProductModel.MamboWatch;
        }
        if (modelNumber.contains("417")) {
            return ProductModel.Mambo2;
        }
        if (modelNumber.contains("418")) {
            return ProductModel.Ziva;
        }
        if (modelNumber.contains("421")) {
            return ProductModel.MamboDD;
        }
        if (modelNumber.contains("422")) {
            return ProductModel.MamboMID;
        }
        return ProductModel.Unknown;
    }

    /**
     * Tests bit 7 of the first byte by rendering it as hex and parsing that back, so a first byte
     * of 0x81 gives true and 0x7F gives false. Null returns false, and the array must hold at
     * least one byte.
     */
    public static boolean isHighBitSet(byte[] data) {
        if (data == null) {
            return false;
        }
        return (Integer.parseInt(ByteUtils.toHexString(new byte[]{data[0]}), 16) & 128) == 128;
    }

    /**
     * Shifts right by offset and tests the lowest bit, so isBitSet(0b1010, 1) is true and
     * isBitSet(0b1010, 2) is false.
     */
    private static boolean isBitSet(int value, int offset) {
        value >>= offset;
        return (value & 1) == 1;
    }

    /**
     * Returns, as hex, payload bytes 0 and 1 of a manufacturer-specific structure (type 0xFF) with
     * length at least 11, or an empty string when there is none. A later matching structure
     * overwrites an earlier one. The walk and its skip arithmetic are the same as in
     * parseManufacturerByte.
     */
    public static String parseDeviceName(byte[] scanRecord) {
        String deviceName = "";
        int i = 0;
        while (i < scanRecord.length - 2) {
            int j = i + 1;
            int length = scanRecord[i];
            if (length == 0) {
                return deviceName;
            }
            int dataIndex = j + 1;
            int data = scanRecord[j];
            if (data == (byte) -1) {
                if (length >= 11) {
                    deviceName = ByteUtils.toHexString(ByteUtils.copyRange(scanRecord, dataIndex, dataIndex + 2));
                }

            }
            // dataIndex is the first payload byte, and length - 1 is the payload size, so this
            // lands on the next length byte.
            i = dataIndex + (length - 1);
        }
        return deviceName;
    }

    /**
     * Takes the text between index 2 and the first underscore and pads or cuts it to exactly four
     * characters. "XYab_123" gives "ab" followed by two spaces, and "XYabcdef_1" gives "abcd".
     * Returns null when the name is null or has two characters or fewer, when its first underscore
     * sits before index 2 or is missing, or when the segment is empty.
     */
    public static String extractNameSegment(String name) {
        String str = null;
        if (name != null) {
            if (name.length() > 2 && name.indexOf("_") >= 2) {
                name = name.substring(2, name.indexOf("_"));
                if (!"".equals(name)) {
                    // Appending four spaces before cutting guarantees the substring below never
                    // runs past the end, whatever the segment length.
                    str = name + "    ";
                    return str.substring(0, 4);
                }

            }
        }
        return str;
    }

    /**
     * Returns 4, 2, 1 or 0 depending on which tag the first two characters match. Null, strings of
     * two characters or fewer, and unmatched tags all give 0.
     */
    public static int getPrefixLength(String redirection) {
        if (redirection != null) {
            if (redirection.length() > 2) {
                String nameTag = redirection.substring(0, 2);
                if ("".equals(nameTag)) {
                    return 4;
                } else if ("".equals(nameTag)) {
                    return 2;
                } else if ("".equals(nameTag)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Hex-encodes the whole payload of the last manufacturer-specific structure in the record,
     * returning an empty string when there is none. Unlike parseDeviceName, both length and type
     * are read unsigned and there is no minimum length. Any exception thrown while walking, such
     * as an index past the end of a truncated record, returns what was found so far.
     */
    public static String parseScanName(byte[] scanRecord) {
        String deviceName = "";
        int i = 0;
        try {
            while (i < scanRecord.length - 2) {
                int typeIndex = i + 1;
                int length = scanRecord[i] & 255;
                if (length == 0) {
                    return deviceName;
                }
                i = typeIndex + 1;
                int data = scanRecord[typeIndex] & 255;
                if (data == 255) {
                    // end is exclusive, so a structure of length L contributes L - 1 payload bytes
                    // to the hex string and the walk resumes exactly at the next length byte.
                    int end = i + (length - 1);
                    deviceName = ByteUtils.toHexString(ByteUtils.copyRange(scanRecord, i, end));
                    i = end;
                } else {
                    i = i + (length - 1);
                }
            }
        } catch (Exception e) {
            return deviceName;
        }
        return deviceName;
    }

    /**
     * Drops the first four characters when the prefix check matches, then reads the hex type byte
     * at characters 2–3, so content "0104…" gives 4, which maps to SMS. Types 2, 254 and 4 to 12
     * are mapped; anything else, or content shorter than four characters, returns null. Non-hex
     * characters at that position make Integer.parseInt throw, and that is not caught here.
     */
    public static MessageType parseMessageType(String value) {
        if (value != null) {
            String content = new String(value);
            if (value.startsWith("")) {
                content = content.substring(4);
            }
            if (content.length() >= 4) {
                int type = Integer.parseInt(content.substring(2, 4), 16);
                if (type == 2) {
                    return MessageType.ALL;
                }
                if (type == 254) {
                    return MessageType.SE_WELLNESS;
                }
                switch (type) {
                    case 4:
                        return MessageType.SMS;
                    case 5:
                        return MessageType.WECHAT;
                    case 6:
                        return MessageType.QQ;
                    case 7:
                        return MessageType.FACEBOOK;
                    case 8:
                        return MessageType.TWITTER;
                    case 9:
                        return MessageType.LINE;
                    case 10:
                        return MessageType.GMAIL;
                    case 11:
                        return MessageType.KAKAO;
                    case 12:
                        return MessageType.WHATSAPP;
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /**
     * After the same optional four-character strip as parseMessageType, reads the third hex byte
     * (characters 4–5) and reports whether it equals 1. For example, "AABB01" gives true. Null
     * input or fewer than six remaining characters give false.
     */
    public static boolean isActiveStatus(String broadDevDir) {
        String subM = null;
        if (broadDevDir != null) {
            subM = new String(broadDevDir);
            if (broadDevDir.startsWith("")) {
                subM = subM.substring(4);
            }
            if (subM.length() >= 6) {
                return Integer.parseInt(subM.substring(4, 6), 16) == 1;
            }
        }
        return false;
    }

    /**
     * Returns 100 once the current steps reach the total, and otherwise the whole percentage
     * capped at 99, so the goal shows complete only when it is actually reached. The divisor is
     * total / 100, so when the goal is not yet reached the total must be at least 100 for the
     * modulo and division below to work. Example: total 10000 with 2550 steps gives 25.
     */
    public static int calcStepPercent(int totalSteps, int currentSteps) {
        int totalSteps2 = totalSteps / 100;
        if (totalSteps == currentSteps || currentSteps > totalSteps) {
            return 100;
        }
        else if (currentSteps %  totalSteps2 < totalSteps2) {
            int percent = currentSteps / totalSteps2;
            // Integer division can reach 100 just below the goal: total 10050 gives a divisor of
            // 100, so 10049 steps gives 100, which is capped to 99.
            if (percent == 100 || percent > 100) {
                return 99;
            }
            return percent;
        }
        return 0;

    }

    /**
     * Same walk as parseDeviceName, but hex-encodes payload bytes 2 and 3 of a
     * manufacturer-specific structure with length at least 11. Returns an empty string when there
     * is none.
     */
    public static String parseHardwareCode(byte[] scanRecord) {
        String hardVersion = "";
        int i = 0;
        while (i < scanRecord.length - 2) {
            int j = i + 1;
            int length = scanRecord[i];
            if (length == 0) {
                return hardVersion;
            }
            int dataIndex = j + 1;
            int data = scanRecord[j];
            if (data == (byte) -1) {
                if (length >= 11) {
                    hardVersion = ByteUtils.toHexString(ByteUtils.copyRange(scanRecord, dataIndex + 2, dataIndex + 4));
                }

            }
            i = dataIndex + (length - 1);
        }
        return hardVersion;
    }

    /**
     * Returns the first byte as a signed value from -128 to 127, or -1 for null or empty input. A
     * first byte of 0xFF also yields -1, so it cannot be told apart from missing data.
     */
    public static int getStatusCode(byte[] data) {
        if (data != null) {
            return data.length > 0 ? data[0] : -1;
        } else {
            return -1;
        }
    }


    /**
     * Decodes a weight record whose layout is driven by a 32-bit flag word at bytes 4–7. Bytes 2–3
     * give the number of records still to come, and bytes 8–9 give the weight in hundredths, so
     * 6850 becomes 68.5. Each set flag bit from 2 to 14 then appends one field in bit order, so
     * every field's offset depends on all lower bits. Bits 0–1 choose the unit label, and the
     * broadcast and device IDs are copied from the device.
     */
    private static WeightData_A3 parseWeightDataA3(byte[] value, LsDeviceInfo oDevice) {
        WeightData_A3 weightData = new WeightData_A3();
        int remainCount = ByteUtils.toInt16(ByteUtils.copyRange(value, 2, 4));
        int flag = ByteUtils.toInt32(ByteUtils.copyRange(value, 4, 8));
        int unit = flag & 3;
        UnitType unitType = UnitType.UNIT_KG;
        UnitType[] unitTypes = UnitType.values();
        for (int index = 0; index < unitTypes.length && unit != unitTypes[index].getCommand(); index++) {
        }
        // Clearing any of these bits removes that field's bytes from the stream and shifts every
        // later field forward.
        boolean hasUserId = ((flag >> 2) & 1) == 1;
        boolean hasUtc = ((flag >> 3) & 1) == 1;
        boolean hasTimezone = ((flag >> 4) & 1) == 1;
        boolean hasDate = ((flag >> 5) & 1) == 1;
        boolean hasBmi = ((flag >> 6) & 1) == 1;
        boolean hasBodyfatRatio = ((flag >> 7) & 1) == 1;
        boolean hasBasalMetabolism = ((flag >> 8) & 1) == 1;
        boolean hasMuscleMassRatioX10 = ((flag >> 9) & 1) == 1;
        boolean hasMuscleMassRatioX100 = ((flag >> 10) & 1) == 1;
        boolean hasFatFreeMass = ((flag >> 11) & 1) == 1;
        boolean hasSoftLeanMass = ((flag >> 12) & 1) == 1;
        boolean hasWaterRatio = ((flag >> 13) & 1) == 1;
        boolean hasImpedance = ((flag >> 14) & 1) == 1;
        float weightValue = (float) (ByteUtils.toInt16(ByteUtils.copyRange(value, 8, 10)) * 0.01);
        weightData.setRemainCount(remainCount);
        switch (unit) {
            case 0:
                weightData.setDeviceSelectedUnit("");
                break;
            case 1:
                weightData.setDeviceSelectedUnit("");
                break;
            case 2:
                weightData.setDeviceSelectedUnit("");
                break;
            case 3:
                weightData.setDeviceSelectedUnit("");
                break;
        }
        // Going through the float's decimal string keeps a value like 68.51 as 68.51; casting the
        // float straight to double would give 68.51000213623047.
        weightData.setWeight(Double.parseDouble(String.valueOf(weightValue)));
        int i;
        // The user ID is one unsigned byte at index 10; without it, the next optional field starts
        // at index 10.
        if (hasUserId) {
            weightData.setUserId(value[10] & 255);
            i = 11;
        } else {
            i = 10;
        }
        // The UTC timestamp is a 4-byte value read with toInt32 at the current offset.
        if (hasUtc) {
            weightData.setUtc(ByteUtils.toInt32(ByteUtils.copyRange(value, i, i + 4)));
            i += 4;
        }
        if (hasTimezone) {
            weightData.setTimeZone(value[i] & 255);
            i++;
        }
        // The date block is 7 bytes: a 2-byte year, then one byte each for month, day, hour,
        // minute and second.
        if (hasDate) {
            int year = ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2));
            int month = value[i + 2] & 255;
            int day = value[i + 3] & 255;
            int hour = value[i + 4] & 255;
            int min = value[i + 5] & 255;
            int second = value[i + 6] & 255;
            weightData.setDate(year, month, day, hour, min, second);
            i += 7;
        }
        if (hasBmi) {
            // The stored value is the raw 2-byte reading multiplied by 10; the same pattern with a
            // factor of 100 is used for the later fields.
            weightData.setBmi(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 10);
            i += 2;
        }
        if (hasBodyfatRatio) {
            weightData.setBodyFatRatio(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 10);
            i += 2;
        }
        if (hasBasalMetabolism) {
            weightData.setBasalMetabolism(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 10);
            i += 2;
        }
        // Both muscle bits write the same setter; if both are set, the ×100 value read afterwards
        // replaces the ×10 one, but both fields still consume their two bytes.
        if (hasMuscleMassRatioX10) {
            weightData.setMuscleMassRatio(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 10);
            i += 2;
        }
        if (hasMuscleMassRatioX100) {
            weightData.setMuscleMassRatio(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 100);
            i += 2;
        }
        if (hasFatFreeMass) {
            weightData.setFatFreeMass(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 100);
            i += 2;
        }
        if (hasSoftLeanMass) {
            weightData.setSoftLeanMass(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 100);
            i += 2;
        }
        if (hasWaterRatio) {
            weightData.setBodyWaterRatio(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)) * 100);
            i += 2;
        }
        // Impedance is the last field, so the offset is not advanced after it.
        if (hasImpedance) {
            weightData.setImpedance(ByteUtils.toInt16(ByteUtils.copyRange(value, i, i + 2)));
        }
        weightData.setBroadcastId(oDevice.getBroadcastID());
        weightData.setDeviceId(oDevice.getDeviceId());
        return weightData;
    }

    /**
     * Routes the three A6 scale response profiles to their parsers; any other profile gives null.
     */
    public static com.calrovia.ble.bean.ScaleResponse parseA6Response(PacketProfile profile, byte[] value, LsDeviceInfo device) {
        switch (profile) {
            case RECEIVE_USER_INFO_TO_WEIGHT_FOR_A6:
                return parseA6UserInfo(value, device);
            case RECEIVE_TARGET_TO_WEIGHT_FOR_A6:
                return parseA6Target(value, device);
            case RECEIVE_UNIT_TO_WEIGHT_FOR_A6:
                return parseA6Unit(value, device);
            default:
                return null;
        }
    }

    /**
     * Fixed layout of at least 11 bytes. Byte 2 is the user number, byte 3 the sex (0 male, any
     * other value female), byte 4 the age, and bytes 5–6 the height in hundredths, so a raw 175
     * becomes 1.75. Bit 0 of byte 7 is the athlete flag, byte 8 the athlete level read unsigned,
     * and bytes 9–10 the goal weight in hundredths.
     */
    private static ScaleUser parseA6UserInfo(byte[] value, LsDeviceInfo device) {
        byte valueAt2 = value[2];
        SexType sexType = value[3] == 0 ? SexType.MALE : SexType.FEMALE;
        byte age = value[4];
        float valueAt5 = ByteUtils.toInt16(ByteUtils.copyRange(value, 5, 7)) / 100.0F;
        boolean flagAt7 = (value[7] & 1) == 1;
        byte valueAt8 = value[8];
        float valueAt9 = ByteUtils.toInt16(ByteUtils.copyRange(value, 9, 11)) / 100.0F;
        ScaleUser userInfo = new ScaleUser();
        userInfo.setUserNumber(valueAt2);
        userInfo.setSex(sexType);
        userInfo.setAge(age);
        userInfo.setHeight(valueAt5);
        userInfo.setAthlete(flagAt7);
        userInfo.setAthleteLevel(valueAt8 & 0xff);
        userInfo.setGoalWeight(valueAt9);
        userInfo.setDeviceId(device.getDeviceId());
        return userInfo;
    }

    /**
     * The target is built from byte 2 and the 32-bit value at bytes 4–7, then tagged with the
     * device's broadcast and device IDs.
     */
    private static ScaleTarget parseA6Target(byte[] value, LsDeviceInfo device) {
        byte valueAt2 = value[2];
        byte valueAt3 = value[3];
        ScaleTarget target = new ScaleTarget(valueAt2, ByteUtils.toInt32(ByteUtils.copyRange(value, 4, 8)));
        target.setBroadcastId(device.getBroadcastID());
        target.setDeviceId(device.getDeviceId());
        return target;
    }

    /**
     * Maps byte 2 to a unit by comparing it with each UnitType command value in turn; an unmatched
     * command keeps kilograms.
     */
    private static ScaleUnit parseA6Unit(byte[] value, LsDeviceInfo device) {
        byte unitCommand = value[2];
        UnitType unitType = UnitType.UNIT_KG;
        if (unitCommand == unitType.getCommand()) {
            unitType = UnitType.UNIT_KG;
        } else if (unitCommand == UnitType.UNIT_LB.getCommand()) {
            unitType = UnitType.UNIT_LB;
        } else if (unitCommand == UnitType.UNIT_ST.getCommand()) {
            unitType = UnitType.UNIT_ST;
        } else if (unitCommand == UnitType.UNIT_JIN.getCommand()) {
            unitType = UnitType.UNIT_JIN;
        }
        ScaleUnit unitData = new ScaleUnit(unitType);
        unitData.setBroadcastId(device.getBroadcastID());
        unitData.setDeviceId(device.getDeviceId());
        return unitData;
    }

    /**
     * Decodes a standard Heart Rate Measurement notification. Bit 0 of the flags byte selects an
     * 8-bit value at byte 1 or a 16-bit little-endian value at bytes 1–2, so flags 0x01 with bytes
     * 0x2C 0x01 gives 300. The reading is stamped with the current time in milliseconds. Returns
     * null unless every argument is present, the value is a non-empty hex String, and the service
     * and characteristic are the heart-rate pair.
     */
    private static Object parseInObject(LsDeviceInfo device, Object value, UUID service, UUID character) {

        HeartRateReadings heartBeatObj = null;
        int rateValue = 0;
        if (device != null && value != null && service != null && character != null && (value instanceof String)) {
            String str = (String) value;
            if (str != null && str.length() > 0) {
                byte[] data = ByteUtils.hexToBytes(str);
                if (service.equals(UuidConstants.HEART_RATE_SERVICE) && character.equals(UuidConstants.HEART_RATE_MEASUREMENT)) {
                    // When the payload is too short for the selected format, rateValue stays 0,
                    // but a reading is still built and returned.
                    if ((data[0] & 1) == 0) {
                        if (data.length >= 2) {
                            rateValue = data[1] & 255;
                        }

                    } else if (data.length >= 3) {
                        byte[] rValue = new byte[2];
                        System.arraycopy(data, 1, rValue, 0, rValue.length);
                        rateValue = (rValue[0] & 255) | (rValue[1] & 255) << 8;
                    }

                    heartBeatObj = new HeartRateReadings();
                    heartBeatObj.setDeviceId(device.getDeviceId());
                    heartBeatObj.setUtc(System.currentTimeMillis());
                    heartBeatObj.setHeartRate(rateValue);
                    heartBeatObj.setType(0);
                    heartBeatObj.setBroadcastId(device.getBroadcastID());
                }
                Log.e("test","parseInObject,object:"+heartBeatObj);
            }
        }
        return heartBeatObj;
    }

    /**
     * Central dispatcher from a PacketProfile to its decoder, returning the decoded object, or
     * null for unhandled profiles. Most cases call FrameReader.readBean for a single bean or
     * readBeans for a list of beans. Some cases return the raw data untouched, and the weight,
     * real-time heart rate and sport cases use the parsers in this class. Callers must cast the
     * result according to the profile they passed.
     */
    public static Object parseDataByProfile(PacketProfile profile, FrameMessage handlerMessage) {
        switch (profile) {

            case REMOTE_CONTROL_COMMAND:
                return parseRemoteControlCmd(handlerMessage);
            case DEVICE_A6_WEIGHT_DATA:


                // A6 weight notifications are decoded with the same flag-driven layout as
                // parseWeightDataA3.
                byte[] data = ByteUtils.hexToBytes((String) handlerMessage.getData());

                return PacketParser.parseWeightDataA3(data, handlerMessage.getDevice());

            case REAL_TIME_MEASURE_DATA:
                return PacketParser.parseInObject(handlerMessage.getDevice(), handlerMessage.getData(), handlerMessage.getServiceName(), handlerMessage.getCharacteristic());
            case PEDOMETER_DATA_C7:
                return FrameReader.readBean(DeviceInfoFrame.class, handlerMessage);
            case PEDOMETER_DATA_CA:
                return FrameReader.readBeans(PedometerData.class, handlerMessage);
            case PEDOMETER_DATA_C9:
                return FrameReader.readBeans(PedometerData.class, handlerMessage);
            case PEDOMETER_DATA_CE:
                return FrameReader.readBean(SleepReadings.class, handlerMessage);
            case WEIGHT_DATA_CC:
                return FrameReader.readBean(DeviceInfoFrame.class, handlerMessage);
            case GLUCOSE_METER_98:
                return FrameReader.readBean(DeviceInfoFrame.class, handlerMessage);
            case WEIGHT_DATA_C3:
                return FrameReader.readBean(WeightData_A2.class, handlerMessage);
            case GLUCOSE_METER_99:
                return FrameReader.readBean(WechatGlucoseReading.class, handlerMessage);
            case PEDOMETER_DATA_80:
                return FrameReader.readBean(DeviceInfoFrame.class, handlerMessage);
            case PEDOMETER_DATA_82:
                return FrameReader.readBeans(PedometerData.class, handlerMessage);
            case PEDOMETER_DATA_8B:
                return FrameReader.readBeans(PedometerData.class, handlerMessage);
            case PEDOMETER_DATA_83:
                return FrameReader.readBean(SleepReadings.class, handlerMessage);
            case PEDOMETER_DATA_8C:
                // The raw payload is passed through without decoding; the same happens for
                // UPLOAD_DEVICE_CONFIG_INFO.
                return handlerMessage.getData();
            case PEDOMETER_DEVIE_INFO:
                return FrameReader.readBean(DeviceInfoFrame.class, handlerMessage);
            case DAILY_MEASUREMENT_DATA:
                return FrameReader.readBeans(PedometerData.class, handlerMessage);
            case PER_HOUR_MEASUREMENT_DATA:
                return FrameReader.readBeans(PedometerData.class, handlerMessage);
            case SLEEP_DATA:
                return FrameReader.readBean(SleepReadings.class, handlerMessage);
            case HEART_RATE_DATA:
                return FrameReader.readBean(HeartRateReadings.class, handlerMessage);
            case SWIMMING_LAPS:
                return FrameReader.readBean(SwimmingRecord.class, handlerMessage);
            case HEART_RATE_STATISTICS:
                return FrameReader.readBean(HeartRateRangeMinutes.class, handlerMessage);
            case BLOOD_OXYGEN_DATA:
                return FrameReader.readBean(BloodOxygenReadings.class, handlerMessage);
            case RUNNING_STATUS_DATA:
                // The running status comes from the model-number prefix: 415 gives 0; 417, 418 and
                // 421 give 1; other non-empty models keep the value FrameReader produced. A
                // missing model number only sends a warning report. parseSportData also reaches
                // this case for running sessions, with already-reshaped data.
                RunningRecord runningData = FrameReader.readBean(RunningRecord.class, handlerMessage);
                String modelNumber = handlerMessage.getDevice().getModelNumber();
                if (modelNumber != null && modelNumber.length() > 0) {
                    if (modelNumber.startsWith("415")) {
                        runningData.setSportStatus(0);
                    } else if (modelNumber.startsWith("417") || modelNumber.startsWith("418") || modelNumber.startsWith("421")) {
                        runningData.setSportStatus(1);
                    }
                } else {
                    String msg = "failed to set running status type,model number is null..";
                    ReportWriter.getInstance().report(null,
                            ReportType.Warning_Message, false, msg, null);
                }
                return runningData;

            case RUNNING_HEART_RATE_DATA:
                return FrameReader.readBean(HeartRateReadings.class, handlerMessage);


            case RUNNING_CALORIE_DATA:
                return FrameReader.readBean(RunningCaloriesReadings.class, handlerMessage);


            case UPLOAD_DEVICE_CONFIG_INFO:
                return handlerMessage.getData();

            case HEART_BEAT_DATA:
                return FrameReader.readBean(HeartBeatIntervals.class, handlerMessage);
            case SPORTS_STATUS_DATA:
                return parseSportData(handlerMessage);
            case SPORTS_PACE_DATA:
                // Model 422 with firmware below 22 is refused with a warning report and null.
                // parseVersionNumber drops the first character, so "V21" gives 21, and an
                // unparsable version gives 0, which is also refused for 422.
                String modelNumberPace = handlerMessage.getDevice().getModelNumber();
                int versionNumberPace = parseVersionNumber(handlerMessage.getDevice().getFirmwareVersion());
                if (modelNumberPace != null && modelNumberPace.startsWith("422") && versionNumberPace < 22) {
                    String msg = "failed to softwareVersion Lower than 22, model:" + modelNumberPace + ",version:" + versionNumberPace;
                    ReportWriter.getInstance().report(null,
                            ReportType.Warning_Message, false, msg, null);
                    return null;
                }
                return parseSportPace(handlerMessage);
            case SPORTS_HEART_RATE_DATA:
                return parseSportHeartRate(handlerMessage);
            case SPORTS_CALORIE_DATA:
                return parseSportCalorie(handlerMessage);
            case SPORTS_MODE_NOTIFY:
                SportsModeNotify sportsModeData = parseSportsModeNotify((String) handlerMessage.getData());
                // The device ID is attached only when the message carries a device; otherwise the
                // notification is returned as parsed.
                if (handlerMessage.getDevice() == null) {
                    return sportsModeData;
                }
                sportsModeData.setDeviceId(handlerMessage.getDevice().getDeviceId());
                return sportsModeData;
            case DEVICE_LOG_INFO:
                return parseDeviceLog(handlerMessage);
            case NEW_MEASURE_DATA:
                return parseMeasureData(handlerMessage);
            default:
                return null;
        }
    }

    /**
     * Decodes a batch of packed sensor samples. The header is byte 0, then a flag at 1–4, UTC at
     * 5–8, delta UTC at 9–10, remaining count at 11–12 and sample count at 13–14. Flag bits 0–1,
     * 2–3 and 4–5 give the byte width (0–3) of each g-sensor axis, the heart rate and the step
     * value. Example: flag 0x25 gives widths 1, 1 and 2, so each sample takes 3×1 + 1 + 2 = 6
     * bytes.
     */
    private static MeasureSampleData parseMeasureData(FrameMessage handlerMessage) {
        if (handlerMessage == null || handlerMessage.getData() == null) {
            return null;
        }
        String value = (String) handlerMessage.getData();
        MeasureSampleData dataObject = new MeasureSampleData();
        dataObject.setDeviceId(handlerMessage.getDevice().getDeviceId());
        dataObject.setBroadcastId(handlerMessage.getDevice().getBroadcastID());
        byte[] data = ByteUtils.hexToBytes(value);
        // 15 bytes is exactly the fixed header (1 + 4 + 4 + 2 + 2 + 2), so anything shorter is
        // rejected.
        if (data == null || data.length < 15) {
            return null;
        }
        int offset = 0 + 1;
        byte[] flag = new byte[4];
        System.arraycopy(data, offset, flag, 0, flag.length);
        offset += flag.length;
        int flagInt = ByteUtils.toInt32(flag);
        int gSensorSize = flagInt & 3;
        int heartRateSize = (flagInt >> 2) & 3;
        int stepSize = (flagInt >> 4) & 3;

        byte[] utcTime = new byte[4];
        System.arraycopy(data, offset, utcTime, 0, utcTime.length);
        offset += utcTime.length;
        int utc = ByteUtils.toInt32(utcTime);

        byte[] deltaUTC = new byte[2];
        System.arraycopy(data, offset, deltaUTC, 0, deltaUTC.length);
        offset += deltaUTC.length;
        int deltaUTCInt = ByteUtils.toInt16(deltaUTC);

        byte[] remain = new byte[2];
        System.arraycopy(data, offset, remain, 0, remain.length);
        offset += remain.length;
        int remainCount = ByteUtils.toInt16(remain);

        byte[] lenBytes = new byte[2];
        System.arraycopy(data, offset, lenBytes, 0, lenBytes.length);
        // The offset is moved past the count only inside the branch below; when all widths are
        // zero no samples follow, so it is never needed.
        int bytesLen = lenBytes.length;
        int len = ByteUtils.toInt16(lenBytes);

        if (gSensorSize != 0 || heartRateSize != 0 || stepSize != 0) {
            offset += bytesLen;
            int recordSize = gSensorSize * 3 + heartRateSize + stepSize;
            // The loop stops at the declared count or when a whole record no longer fits, so a
            // short buffer yields fewer samples rather than an exception.
            for (int i = 0; i < len && offset + recordSize <= data.length; i++) {
                int gSensorX = 0;
                int gSensorY = 0;
                int gSensorZ = 0;
                if (gSensorSize > 0) {
                    byte[] gtArray = new byte[4];
                    // Each field is copied into the low end of a zeroed 4-byte buffer (from
                    // position 4 − width) and read with toInt32, so a 1- or 2-byte field becomes
                    // an int without sign extension from the unused bytes.
                    System.arraycopy(data, offset, gtArray, 4 - gSensorSize, gSensorSize);
                    gSensorX = ByteUtils.toInt32(gtArray);
                    offset += gSensorSize;

                    gtArray = new byte[4];
                    System.arraycopy(data, offset, gtArray, 4 - gSensorSize, gSensorSize);
                    gSensorY = ByteUtils.toInt32(gtArray);
                    offset += gSensorSize;

                    gtArray = new byte[4];
                    System.arraycopy(data, offset, gtArray, 4 - gSensorSize, gSensorSize);
                    gSensorZ = ByteUtils.toInt32(gtArray);
                    offset += gSensorSize;
                }
                int heartRate = 0;
                if (heartRateSize > 0) {
                    byte[] gtArray = new byte[4];
                    System.arraycopy(data, offset, gtArray, 4 - heartRateSize, heartRateSize);
                    heartRate = ByteUtils.toInt32(gtArray);
                    offset += heartRateSize;
                }

                int step = 0;
                if (stepSize > 0) {
                    byte[] gtArray = new byte[4];
                    System.arraycopy(data, offset, gtArray, 4 - stepSize, stepSize);
                    step = ByteUtils.toInt32(gtArray);
                    offset += stepSize;
                }
                dataObject.addSample(new MeasureSample(gSensorX, gSensorY, gSensorZ, heartRate, step));
            }

        }
        dataObject.setGSensorSize(gSensorSize);
        dataObject.setHeartRateSize(heartRateSize);
        dataObject.setStepSize(stepSize);
        dataObject.setUtc(utc);
        dataObject.setDeltaUtc(deltaUTCInt);
        dataObject.setRemainCount(remainCount);
        return dataObject;
    }

    /**
     * Removes the sport type (byte 1) and status (byte 2) and keeps byte 0 in front, so
     * FrameReader sees its usual command-plus-body layout: [C, T, S, b1, b2] becomes [C, b1, b2].
     * The message data is replaced with this shorter hex string for the read and restored only
     * when a record comes back. On failure, the warning report carries the shortened data, and the
     * message keeps it.
     */
    private static Object parseSportCalorie(FrameMessage handlerMessage) {
        if (handlerMessage == null || handlerMessage.getData() == null) {
            return null;
        }
        String data = (String) handlerMessage.getData();
        byte[] sportsData = ByteUtils.hexToBytes(data);
        // The type is the unsigned value of byte 1, and the status the unsigned value of byte 2;
        // both are set on the bean after FrameReader fills it.
        PedometerSportsType sportsType = PedometerSportsType.getPedometerSportsType(ByteUtils.toUnsigned(sportsData[1]));
        int sportStatus = ByteUtils.toUnsigned(sportsData[2]);
        byte[] contentArr = new byte[((sportsData.length - 3) + 1)];
        System.arraycopy(sportsData, 3, contentArr, 1, contentArr.length - 1);
        contentArr[0] = sportsData[0];
        handlerMessage.setData(ByteUtils.toHexString(contentArr));
        SportCaloriesRecord calorie = FrameReader.readBean(SportCaloriesRecord.class, handlerMessage);
        if (calorie != null) {
            calorie.setSportStatus(sportStatus);
            calorie.setActivityType(sportsType);
            handlerMessage.setData(data);
            return calorie;
        }
        String msg = "failed to parse sport calorie data,has exception >>" + handlerMessage.getData();
        ReportWriter.getInstance().report(null,
                ReportType.Warning_Message, true, msg, null);
        return null;
    }

    /**
     * Same header stripping, data swap and restore as parseSportCalorie, reading a
     * SportHeartRateRecord instead.
     */
    private static Object parseSportHeartRate(FrameMessage handlerMessage) {
        if (handlerMessage == null || handlerMessage.getData() == null) {
            return null;
        }
        String data = (String) handlerMessage.getData();
        byte[] sportsData = ByteUtils.hexToBytes(data);
        PedometerSportsType sportsType = PedometerSportsType.getPedometerSportsType(ByteUtils.toUnsigned(sportsData[1]));
        int sportStatus = ByteUtils.toUnsigned(sportsData[2]);
        byte[] contentArr = new byte[((sportsData.length - 3) + 1)];
        System.arraycopy(sportsData, 3, contentArr, 1, contentArr.length - 1);
        contentArr[0] = sportsData[0];
        handlerMessage.setData(ByteUtils.toHexString(contentArr));
        SportHeartRateRecord heartRate = FrameReader.readBean(SportHeartRateRecord.class, handlerMessage);
        if (heartRate != null) {
            heartRate.setSportStatus(sportStatus);
            heartRate.setActivityType(sportsType);
            handlerMessage.setData(data);
            return heartRate;
        }
        String msg = "failed to parse sport heart rate data,has exception >>" + handlerMessage.getData();
        ReportWriter.getInstance().report(null,
                ReportType.Warning_Message, true, msg, null);
        return null;
    }

    /**
     * Same header stripping, data swap and restore as parseSportCalorie, reading a
     * SportPaceRecord; parseDataByProfile applies the model 422 firmware check before calling it.
     */
    private static Object parseSportPace(FrameMessage handlerMessage) {
        if (handlerMessage == null || handlerMessage.getData() == null) {
            return null;
        }
        String data = (String) handlerMessage.getData();
        byte[] sportsData = ByteUtils.hexToBytes(data);


        PedometerSportsType sportsType = PedometerSportsType.getPedometerSportsType(ByteUtils.toUnsigned(sportsData[1]));

        int sportStatus = ByteUtils.toUnsigned(sportsData[2]);

        byte[] contentArr = new byte[((sportsData.length - 3) + 1)];
        System.arraycopy(sportsData, 3, contentArr, 1, contentArr.length - 1);
        contentArr[0] = sportsData[0];
        handlerMessage.setData(ByteUtils.toHexString(contentArr));
        SportPaceRecord pace = FrameReader.readBean(SportPaceRecord.class, handlerMessage);
        if (pace != null) {
            pace.setSportStatus(sportStatus);
            pace.setActivityType(sportsType);
            handlerMessage.setData(data);
            return pace;
        }

        String msg = "failed to parse sport pace data,has exception >>" + handlerMessage.getData();
        ReportWriter.getInstance().report(null,
                ReportType.Warning_Message, true, msg, null);
        return null;
    }


    /**
     * Parses a device log: byte 0, a 4-byte flag at bytes 1–4, then entries. Each entry has an
     * 8-byte header (4-byte UTC, a length byte, its bitwise complement, a 2-byte error code)
     * followed by that many bytes of UTF-8 text. Parsing stops at the first entry whose header or
     * content does not fit, or whose length check fails, and keeps the entries already read. Fewer
     * than 5 bytes gives null.
     */
    private static DeviceLog parseDeviceLog(FrameMessage handlerMessage) {

        if (handlerMessage != null && handlerMessage.getData() != null) {
            String value = (String) handlerMessage.getData();
            DeviceLog deviceLog = new DeviceLog();
            deviceLog.setDeviceId(handlerMessage.getDevice().getDeviceId());
            deviceLog.setBroadcastId(handlerMessage.getDevice().getBroadcastID());
            byte[] data = ByteUtils.hexToBytes(value);
            if (data == null || data.length < 5) {
                return null;
            }
            int offset = 0 + 1;

            byte[] flag = new byte[4];
            System.arraycopy(data, offset, flag, 0, flag.length);
            offset += flag.length;
            int flagInt = ByteUtils.toInt32(flag);

            while (offset < data.length) {
                // Eight bytes are needed for the entry header; a shorter tail is logged and
                // dropped.
                if (offset + 8 > data.length) {
                    LogWriter.log(null, "device log size Less than header len:" + (data.length - offset), 1);
                    break;
                }
                byte[] tArray = new byte[4];
                System.arraycopy(data, offset, tArray, 0, tArray.length);
                offset += tArray.length;
                int utc = ByteUtils.toInt32(tArray);

                byte lenByte = data[offset];
                int len = ByteUtils.toUnsigned(lenByte);
                byte invertLenByte = data[offset + 1];
                int invertLen = ByteUtils.toUnsigned(invertLenByte);
                offset += 2;
                byte[] errorCodeByte = new byte[2];
                System.arraycopy(data, offset, errorCodeByte, 0, errorCodeByte.length);
                offset += errorCodeByte.length;

                int errorCode = ByteUtils.toInt16(errorCodeByte);
                // The length byte and its complement must XOR to 0xFF, for example 0x05 with 0xFA;
                // any other pair marks a corrupt header and ends parsing.
                if (((lenByte ^ invertLenByte) & 255) != 255) {
                    LogWriter.log(null, "device log len and invertLen check err", 1);
                    break;
                }
                if (offset + len <= data.length) {
                    byte[] errorContentByte = new byte[len];
                    System.arraycopy(data, offset, errorContentByte, 0, errorContentByte.length);
                    String errorContent = "";
                    try {
                        // trim also removes trailing zero bytes, since String.trim strips every
                        // character up to U+0020.
                        errorContent = new String(errorContentByte, "UTF-8").trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    DeviceLogEntry lo = new DeviceLogEntry();
                    lo.setUtc(utc);
                    lo.setLength(len);
                    lo.setInvertLength(invertLen);
                    lo.setErrorCode(errorCode);
                    lo.setContent(errorContent);
                    deviceLog.addEntry(lo);
                    offset += len;
                } else {
                    LogWriter.log(null, "device log size Less than content len:" + len, 1);
                    break;
                }
            }

            deviceLog.setFlag(flagInt);
            return deviceLog;
        } else {
            return null;
        }

    }

    /**
     * Decodes a sport session summary whose layout depends on the sport type in byte 1. Running
     * and swimming carry a 32-bit interval at bytes 3–6. The other listed sports carry a 16-bit
     * interval at bytes 3–4, whose bit 0 says that the last two payload bytes are the max and
     * average pitch. The headers are cut as in parseSportCalorie, the type-specific bean is read,
     * and status, type and interval are set on it. Types in neither list get no interval and
     * return null with a warning report.
     */
    private static Object parseSportData(FrameMessage handlerMessage) {

        if (handlerMessage == null || handlerMessage.getData() == null) {
            return null;
        }
        String data = (String) handlerMessage.getData();
        byte[] sportsData = ByteUtils.hexToBytes(data);
        PedometerSportsType sportsType = PedometerSportsType.getPedometerSportsType(ByteUtils.toUnsigned(sportsData[1]));
        int sportStatus = ByteUtils.toUnsigned(sportsData[2]);
        int intevral = 0;
        boolean hasSportPichData = false;
        int startIndex = 3;
        switch (sportsType) {
            // RUNNING has no body of its own and falls through into SWIMMING, sharing the 4-byte
            // interval.
            case RUNNING:

            case SWIMMING:
                // i is the last interval byte, and the slice is startIndex..i inclusive, so bytes
                // 3..6 form 4 bytes and the body starts at 7.
                int i = startIndex + 3;
                byte[] intervalValue = new byte[((i - startIndex) + 1)];
                System.arraycopy(sportsData, startIndex, intervalValue, 0, intervalValue.length);
                intevral = ByteUtils.toInt32(intervalValue);
                startIndex = i + 1;
                break;
            case WALKING:
            case CYCLING:
            case BODY_BUILDING:
            case RUNNABLE_NEW:
            case BASKETBALL:
            case FOOTBALL:
            case BADMINTON:
            case VOLLEYBALL:
            case PING_PONG:
            case YOGA:
            case GAMING:
                // Here the slice is bytes 3..4, 2 bytes, and the body starts at byte 5.
                i = startIndex + 1;
                byte[] pichInterval = new byte[((i - startIndex) + 1)];
                System.arraycopy(sportsData, startIndex, pichInterval, 0, pichInterval.length);
                intevral = ByteUtils.toInt16(pichInterval);
                if ((intevral & 1) == 1) {
                    hasSportPichData = true;
                }
                startIndex = i + 1;
                break;
        }

        // The new array is one byte longer than the body so that slot 0 can carry the original
        // first byte.
        byte[] contentArr = new byte[((sportsData.length - startIndex) + 1)];
        //去掉运动类型、状态和间隔字节，保留首字节，形成一个新的byte[]
        System.arraycopy(sportsData, startIndex, contentArr, 1, contentArr.length - 1);
        contentArr[0] = sportsData[0];
        handlerMessage.setData(ByteUtils.toHexString(contentArr));
        SportRecord sportsObj = null;
        switch (sportsType) {
            case WALKING:
                sportsObj = FrameReader.readBean(HealthWalkingRecord.class, handlerMessage);
                HealthWalkingRecord x = (HealthWalkingRecord) sportsObj;
                if (hasSportPichData) {
                    // The pitch bytes are taken from the original payload, so they are its last
                    // two bytes; they also remain at the end of the reshaped body that FrameReader
                    // reads.
                    x.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    x.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case CYCLING:
                // Sports read here tell FrameReader the sport through setSport before reading; the
                // walking and running cases do not.
                handlerMessage.setSport(sportsType);
                sportsObj = FrameReader.readBean(CyclingRecord.class, handlerMessage);
                break;
            case RUNNING:
                // Running is read through the RUNNING_STATUS_DATA profile so the model-number
                // status rule applies. The setSportStatus call below then overwrites that status
                // with byte 2.
                sportsObj = (SportRecord) parseDataByProfile(PacketProfile.RUNNING_STATUS_DATA, handlerMessage);
                break;
            case SWIMMING:
                handlerMessage.setSport(sportsType);
                sportsObj = FrameReader.readBean(SwimmingRecord.class, handlerMessage);
                break;
            case BODY_BUILDING:
                handlerMessage.setSport(sportsType);
                BodyBuildingRecord gData = FrameReader.readBean(BodyBuildingRecord.class, handlerMessage);
                sportsObj = gData;
                if (hasSportPichData) {
                    gData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    gData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case RUNNABLE_NEW:
                handlerMessage.setSport(sportsType);
                sportsObj = FrameReader.readBean(RunningRecord.class, handlerMessage);
                RunningRecord rsData = (RunningRecord) sportsObj;
                if (hasSportPichData) {
                    rsData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    rsData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case BASKETBALL:
                handlerMessage.setSport(sportsType);
                BasketballRecord basketballData = FrameReader.readBean(BasketballRecord.class, handlerMessage);
                sportsObj = basketballData;
                if (hasSportPichData) {
                    basketballData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    basketballData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case FOOTBALL:
                handlerMessage.setSport(sportsType);
                FootballRecord footballData = FrameReader.readBean(FootballRecord.class, handlerMessage);
                sportsObj = footballData;
                if (hasSportPichData) {
                    footballData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    footballData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case BADMINTON:
                handlerMessage.setSport(sportsType);
                BadmintonRecord obAccessory = FrameReader.readBean(BadmintonRecord.class, handlerMessage);
                sportsObj = obAccessory;
                if (hasSportPichData) {
                    obAccessory.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    obAccessory.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case VOLLEYBALL:
                handlerMessage.setSport(sportsType);
                VolleyballRecord jzData = FrameReader.readBean(VolleyballRecord.class, handlerMessage);
                sportsObj = jzData;
                if (hasSportPichData) {
                    jzData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    jzData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case PING_PONG:
                handlerMessage.setSport(sportsType);
                PingPongRecord ppData = FrameReader.readBean(PingPongRecord.class, handlerMessage);
                sportsObj = ppData;
                if (hasSportPichData) {
                    ppData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    ppData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;

            case GAMING:
                handlerMessage.setSport(sportsType);
                sportsObj = FrameReader.readBean(GamingRecord.class, handlerMessage);
                if (hasSportPichData) {
                    GamingRecord gamingData = (GamingRecord) sportsObj;
                    gamingData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    gamingData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;
            case YOGA:
                handlerMessage.setSport(sportsType);
                YogaRecord yData = FrameReader.readBean(YogaRecord.class, handlerMessage);
                sportsObj = yData;
                if (hasSportPichData) {
                    yData.setMaxPitch(sportsData[sportsData.length - 2] & 255);
                    yData.setAvgPitch(sportsData[sportsData.length - 1] & 255);
                    break;
                }
                break;

        }
        // Status, type and interval are applied last, so they replace whatever FrameReader or the
        // running-status rule set on the same fields.
        if (sportsObj != null) {
            sportsObj.setSportStatus(sportStatus);
            sportsObj.setActivityType(sportsType);
            sportsObj.setInterval(intevral);
            handlerMessage.setData(data);
            return sportsObj;
        }

        String msg = "failed to parse sport data,has exception >>" + handlerMessage.getData();
        ReportWriter.getInstance().report(null,
                ReportType.Warning_Message, true, msg, null);
        return null;
    }

    /**
     * Decodes a 4-byte notification. Byte 0 must equal the SPORTS_MODE_NOTIFY command value, or
     * null is returned. Then come the request type, the status and the sport type, all read
     * unsigned. A sport type of 0 is reported as 1. Null or empty input gives null.
     */
    public static SportsModeNotify parseSportsModeNotify(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        byte[] valueNotify = ByteUtils.hexToBytes(value);
        int cmdValue = ByteUtils.toUnsigned(valueNotify[0]);
        if (PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue() != cmdValue) {
            return null;
        }
        int requestType = ByteUtils.toUnsigned(valueNotify[1]);
        int sportStatus = ByteUtils.toUnsigned(valueNotify[2]);
        int sportsTypeValue = ByteUtils.toUnsigned(valueNotify[3]);
        SportsModeNotify result = new SportsModeNotify();
        result.setRequestType(requestType);
        result.setSportStatus(sportStatus);
        if (sportsTypeValue == 0) {
            result.setSportsType(1);
        } else {
            result.setSportsType(sportsTypeValue);
        }
        return result;
    }

    /**
     * Linear search over every PacketProfile constant. The first with a matching command value
     * wins, so duplicate values resolve to declaration order, and no match gives UNKNOWN.
     */
    public static PacketProfile profileFromCommand(int command) {
        PacketProfile result = PacketProfile.UNKNOWN;
        for (PacketProfile profile : PacketProfile.values()) {
            if (profile.getCommndValue() == command) {
                return profile;
            }
        }
        return result;
    }

    /**
     * The command code is byte 1, read unsigned. Any exception, such as a payload shorter than 2
     * bytes, is printed and yields Unknown.
     */
    private static RemoteControlCmd parseRemoteControlCmd(FrameMessage handlerMessage) {
        RemoteControlCmd result = RemoteControlCmd.Unknown;
        String value = (String) handlerMessage.getData();
        byte[] contentArr = ByteUtils.hexToBytes(value);
        try {
            return RemoteControlCmd.getRemoteControlCmd(ByteUtils.toUnsigned(contentArr[1]));
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Drops the first character and parses the rest as a decimal int, so "V22" gives 22. Null,
     * one-character or non-numeric strings give 0, because the exception is swallowed.
     */
    private static int parseVersionNumber(String versionStr) {
        int version = 0;
        if (versionStr != null && versionStr.length() > 1) {
            try {
                version = Integer.parseInt(versionStr.substring(1));
            } catch (Exception e) {
            }
        }
        return version;
    }

    /**
     * 得到最大用户数量
     */
    public static int parseMaxUserNumber(String capacityValue, String modelNumber) {
        // The count is the text after the last dot of capacityValue, so "a.b.4" gives 4. For code
        // "08", a missing dot or a parsed 0 becomes 2. Other codes without a dot return -1 with an
        // error log, as does a null capacity. A non-numeric tail makes Integer.parseInt throw, and
        // nothing here catches it.
        int maxUser = 0;
        if (capacityValue != null && modelNumber != "00") {
            if (modelNumber != "08" && capacityValue.lastIndexOf(".") != -1) {
                LogWriter.log(null, modelNumber + " Max user number-" + capacityValue.substring(capacityValue.lastIndexOf(".") + 1), 3);
                return Integer.parseInt(capacityValue.substring(capacityValue.lastIndexOf(".") + 1));
            } else if (modelNumber == "08") {
                if (capacityValue.lastIndexOf(".") != -1) {
                    maxUser = Integer.parseInt(capacityValue.substring(capacityValue.lastIndexOf(".") + 1));
                } else {
                    maxUser = 2;
                }
                if (maxUser == 0) {
                    maxUser = 2;
                }
                LogWriter.log(null, modelNumber + " Max user number-" + maxUser, 3);
                return maxUser;
            } else {
                LogWriter.log(null, "Error!get max user number-" + modelNumber, 1);
                return -1;
            }
        } else {
            LogWriter.log(null, "Error!get max user number,type is unknow?-" + modelNumber, 1);
            return -1;
        }
    }

    /**
     * Maps the codes "00" to "06", compared case-insensitively, to config types. Anything else,
     * null included, gives null.
     */
    public static DeviceConfigInfoType getDeviceConfigType(String code) {
        if ("00".equalsIgnoreCase(code)) {
            return DeviceConfigInfoType.MOMBO_PLUS_PEDOMETER_FLASH_INFO;
        }
        if ("01".equalsIgnoreCase(code)) {
            return DeviceConfigInfoType.A5_PEDOMETER_USER_INFO;
        }
        if ("02".equalsIgnoreCase(code)) {
            return DeviceConfigInfoType.A5_PEDOMETER_ALARM_CLOCK;
        }
        if ("03".equalsIgnoreCase(code)) {
            return DeviceConfigInfoType.PEDOMETER_INCOMING_CALL_MESSAGE;
        }
        if ("04".equalsIgnoreCase(code)) {
            return DeviceConfigInfoType.A5_HEART_RATE_DETECTION;
        }
        if ("05".equalsIgnoreCase(code)) {
            return DeviceConfigInfoType.A5_PEDOMETER_SEDENTARY;
        }
        if ("06".equalsIgnoreCase(code)) {
            return DeviceConfigInfoType.A5_PEDOMETER_ANTI_LOST;
        }
        return null;
    }

    /**
     * Byte 2 is a flag byte. Bits 0–2 each add one unsigned byte field in order (MTU, interval,
     * time zone) starting at byte 3, while bits 3–5 are stored only as booleans. Example: flags
     * 0x05 put the MTU at byte 3 and the time zone at byte 4, with no interval.
     */
    public static DeviceCapability parseCapability(byte[] value) {
        DeviceCapability timeObj = new DeviceCapability();
        boolean hasMTU = (value[2] & 1) == 1;
        boolean hasInterval = ((value[2] >> 1) & 1) == 1;
        boolean hasTimeZone = ((value[2] >> 2) & 1) == 1;
        boolean hasTimeZone2 = ((value[2] >> 3) & 1) == 1;
        boolean hasDate = ((value[2] >> 4) & 1) == 1;
        boolean hasWeekdays = ((value[2] >> 5) & 1) == 1;
        int offset = 2 + 1;
        if (hasMTU) {
            timeObj.setMtu(value[offset] & 255);
            offset++;
        }
        if (hasInterval) {
            timeObj.setInterval(value[offset] & 255);
            offset++;
        }
        if (hasTimeZone) {
            timeObj.setTimeZone(value[offset] & 255);
        }
        timeObj.setTimeZone2(hasTimeZone2);
        timeObj.setDate(hasDate);
        timeObj.setWeekdays(hasWeekdays);
        return timeObj;
    }

    /**
     * 按照bit位分析出功能开关表
     */
    public static FeatureFlags parseFeatureFlags(byte[] data) {
        // Only an input of exactly 4 bytes is decoded; any other length returns the object with
        // its default values. Bits 0 to 13 of the 32-bit value each go to one setter, and higher
        // bits are not read.
        FeatureFlags functionSwitch = new FeatureFlags();
        if (data.length == 4) {
            int valueInt = ByteUtils.toInt32(data);
            functionSwitch.ec(isBitSet(valueInt, 0));
            functionSwitch.pc(isBitSet(valueInt, 1));
            functionSwitch.qc(isBitSet(valueInt, 2));
            functionSwitch.oc(isBitSet(valueInt, 3));
            functionSwitch.nc(isBitSet(valueInt, 4));
            functionSwitch.jc(isBitSet(valueInt, 5));
            functionSwitch.fc(isBitSet(valueInt, 6));
            functionSwitch.dc(isBitSet(valueInt, 7));
            functionSwitch.lc(isBitSet(valueInt, 8));
            functionSwitch.kc(isBitSet(valueInt, 9));
            functionSwitch.hc(isBitSet(valueInt, 10));
            functionSwitch.mc(isBitSet(valueInt, 11));
            functionSwitch.gc(isBitSet(valueInt, 12));
            functionSwitch.ic(isBitSet(valueInt, 13));
        }
        return functionSwitch;
    }

    /**
     * Byte 6 is a status byte and is returned whole as the level. When its bit 1 is set and byte 7
     * exists, byte 7 is a charge value and the voltage is 0. Otherwise bytes 7–8 give thousandths
     * of a volt, so 3950 becomes 3.95. With 6 bytes or fewer, the level and voltage stay at -1 and
     * the charge at 0.
     */
    public static BatteryInfo parseBatteryInfo(byte[] businessData) {
        int batteryLevel = -1;
        int volumeCharge = 0;
        float voltage = -1.0f;
        if (businessData.length > 6) {
            batteryLevel = businessData[6] & 255;
            if ((batteryLevel & 2) == 2 && businessData.length > 7) {
                volumeCharge = ByteUtils.toUnsigned(businessData[7]);
                voltage = 0.0f;
            } else if (businessData.length > 8) {
                byte[] batteryArr = new byte[]{businessData[7], businessData[8]};
                voltage = ((float) ByteUtils.toInt16(batteryArr)) / 1000.0f;
            }
        }
        return new BatteryInfo(batteryLevel, voltage, volumeCharge);
    }
}
