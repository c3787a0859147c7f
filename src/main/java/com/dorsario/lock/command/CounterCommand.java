/*
 * Builds a command "53" packet whose text holds the UUID, the secret twice, the time from the base
 * class's dhmFormat, the counter and a literal "01".
 */
package com.dorsario.lock.command;

import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class CounterCommand extends BaseLockPacket {

    private final int counter;

    public CounterCommand(String uuid, String secret, int counter) {
        super(uuid, "53");
        this.counter = counter;
        setSecret(secret);
    }

    @Override
    protected String getTime() {
        return dhmFormat.format(new Date());
    }

    @Override
    protected String getPayloadText() {
        StringBuilder s = new StringBuilder(64);
        // %02d pads the counter to at least two digits but never truncates it: 7 becomes "07",
        // while 123 stays "123" and lengthens the text by one character.
        s           .append(getPrefix())
                    .append(getUUID())
                    .append(getSecret())
                    .append(getSecret())
                    .append(getTime())
                    .append(String.format("%02d", counter))
                    .append("01")
                    .append(getSuffix());
        return s.toString();
    }

}
