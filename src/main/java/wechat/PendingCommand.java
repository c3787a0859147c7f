package wechat;

import java.util.Arrays;

/**
 * A command written to a device and not yet answered; it is written again if no answer comes.
 */
class PendingCommand {
    final byte[] value;
    int attempts;

    PendingCommand(byte[] value) {
        this.value = value;
    }

    boolean matches(byte[] written) {
        return Arrays.equals(value, written);
    }
}
