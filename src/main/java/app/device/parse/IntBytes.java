package app.device.parse;

import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.ScaleUser;

public class IntBytes {

    /** Four bytes, big-endian. */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * The user a scale pushes (0xC0): command, reserved, user number, sex (0 male), age,
     * height in cm (2 bytes), athlete flag (bit 0), activity level, goal weight in hundredths of
     * a kg (2 bytes). Too short a packet gives null.
     */
    public static ScaleUser parseWeightUser(byte[] data) {
        if (data == null || data.length < 11) {
            return null;
        }
        ScaleUser user = new ScaleUser();
        user.setUserNumber(data[2]);
        user.setSex(data[3] == 0 ? SexType.MALE : SexType.FEMALE);
        user.setAge(data[4]);
        user.setHeight(ByteUtils.toInt16(ByteUtils.copyRange(data, 5, 7)) / 100.0F);
        user.setAthlete((data[7] & 1) == 1);
        user.setAthleteLevel(data[8] & 0xff);
        user.setGoalWeight(ByteUtils.toInt16(ByteUtils.copyRange(data, 9, 11)) / 100.0F);
        return user;
    }
}
