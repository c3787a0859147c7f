/*
 * Builds a text-only packet holding the usual header fields (UUID, secret, time, index, suffix)
 * followed by the phone number. The base constructor receives a null UUID and a null command code.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class PhoneCommand extends BaseLockPacket {

    /*手机号码*/
    private String mPhone;

    protected PhoneCommand() {
        super(null, null);
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(64);
        s.append(getPrefix())
            .append(getUUID())
            .append(getSecret())
            .append(getTime())
            .append(getIndex())
            .append(getSuffix())
            .append(mPhone);
        return s.toString();
    }
}
