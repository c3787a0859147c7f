package app.device.parse;

import java.util.UUID;

public class UuidUtils {
    private static final String BASE_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    /** A Bluetooth base uuid as its 16-bit short form ("fee7"), any other uuid in full. */
    public static String formatUuid(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        String s = uuid.toString();
        if (s.startsWith("0000") && s.endsWith(BASE_SUFFIX)) {
            return s.substring(4, 8);
        }
        return s;
    }
}
