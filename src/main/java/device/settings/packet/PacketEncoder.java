package device.settings.packet;

import com.calrovia.ble.bean.AutoRecognitionModule;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerPage;

import java.util.List;

/**
 * Band packets for the settings the SDK pushes. Each starts with SETTING_COMMAND and the setting's
 * type (the band's config codes: 03 message remind, 04 heart rate detection, 07 auto recognition,
 * 08 pages), then the values. A setting that cannot be encoded gives null.
 */
public class PacketEncoder {
    public static final int SETTING_COMMAND = 0x69;
    public static final int TYPE_MESSAGE_REMIND = 0x03;
    public static final int TYPE_HEART_RATE = 0x04;
    public static final int TYPE_AUTO_RECOGNITION = 0x07;
    public static final int TYPE_PAGES = 0x08;

    /** Switch (1 on), then the detection window, all day: 00:00 to 23:59. */
    public static byte[] encodeHeartRate(HeartRateDetectionMode mode) {
        if (mode == null) {
            return null;
        }
        boolean open = mode == HeartRateDetectionMode.OPEN;
        return new byte[]{(byte) SETTING_COMMAND, TYPE_HEART_RATE, (byte) (open ? 1 : 0), 0, 0, 23, 59};
    }

    /** Count, then per sport its code (AutoRecognitionType order, from 1) and switch. */
    public static byte[] encodeRecognitionList(List modules) {
        if (modules == null || modules.isEmpty()) {
            return null;
        }
        byte[] out = new byte[3 + modules.size() * 2];
        out[0] = (byte) SETTING_COMMAND;
        out[1] = TYPE_AUTO_RECOGNITION;
        out[2] = (byte) modules.size();
        int i = 3;
        for (Object o : modules) {
            AutoRecognitionModule module = (AutoRecognitionModule) o;
            out[i++] = (byte) (module.getType().ordinal() + 1);
            out[i++] = (byte) (module.isEnabled() ? 1 : 0);
        }
        return out;
    }

    /** Switch, then the app (MessageType order; 0 all apps). */
    public static byte[] encodeMessageRemind(boolean open, MessageType type) {
        if (type == null) {
            return null;
        }
        return new byte[]{(byte) SETTING_COMMAND, TYPE_MESSAGE_REMIND, (byte) (open ? 1 : 0), (byte) type.ordinal()};
    }

    /** Count, then the pages in the order the band shows them (PedometerPage order). */
    public static byte[] encodeCustomPages(List pages) {
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        byte[] out = new byte[3 + pages.size()];
        out[0] = (byte) SETTING_COMMAND;
        out[1] = TYPE_PAGES;
        out[2] = (byte) pages.size();
        int i = 3;
        for (Object page : pages) {
            out[i++] = (byte) ((PedometerPage) page).ordinal();
        }
        return out;
    }
}
