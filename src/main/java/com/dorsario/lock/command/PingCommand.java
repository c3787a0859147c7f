package com.dorsario.lock.command;

import android.util.Log;

import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.bluetooth.LockManager;

import java.util.Date;

public class PingCommand extends BaseLockPacket {

    public PingCommand(String uuid) {
        super(uuid, "89");
    }

    @Override
    protected String getPayloadText() {
        StringBuilder s = new StringBuilder(48);
        s.append("8")
                .append("000000000000")
                .append("000000000000123456123456")
                .append(getTime())
                .append(9);
        return s.toString();
    }

    @Override
    public byte[] getBody() {
        String str = getPayloadText();
        String divider = String.valueOf('\u000b') + "|}~";
        String result = str + divider;
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "sendData after encode: " + result);
        }
        return result.getBytes();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }



    @Override
    public String getUUID() {
        return "000000000000000000000000";
    }
}
