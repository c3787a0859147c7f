/*
 * Builds a packet that places the key between the time and the suffix, followed by 36 zero
 * characters. The command code is "21" unless the three-argument constructor supplies another.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class TimedKeyCommand extends BaseLockPacket {

    public final String key;

    /**
     * 封包
     */
    public TimedKeyCommand(String uuid, String key) {
        super(uuid, "21");
        this.key = key;
    }

    /**
     * 使用指定的命令码封包
     */
    public TimedKeyCommand(String protocol, String uuid, String key) {
        // Note the argument order: the command code comes first here, but it is passed second to
        // the base constructor.
        super(uuid, protocol);
        this.key = key;
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(84);
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getKey())
                .append(getSuffix())
                .append("000000000000000000000000000000000000");
        return s.toString();
    }

    public String getKey() {
        return key;
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }


}
