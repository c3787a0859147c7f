package com.dorsario.lock.command;

import android.util.Log;

import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.library.domain.CipherKeyInfo;
import com.dorsario.lock.library.util.Utils;

import java.util.Date;

public class CipherKeyCommand extends BaseLockPacket {

    private String cipherText;

    /**
     * 封包
     */
    public CipherKeyCommand(String uuid, String cipherText) {
        super(uuid, "05");
        if (cipherText != null && cipherText.length() == 64) {
            CipherKeyInfo info = Utils.parseDeviceKey(cipherText);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "cipherToKeyEntity: " + info.toString());
            }
            this.cipherText = info.getAddress();
            setIndex(info.getIndex());
            setUuid(info.getUuid());
            setSecret(info.getSecret());
        } else {
            this.cipherText = cipherText;
        }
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
            .append(cipherText.replace(":",""))
            .append("####");
        return s.toString();
    }

    @Override
    public String getAddress() {
        return cipherText;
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
}
