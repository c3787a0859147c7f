/*
 * Looks up the stored NFC key for a lock MAC, then fills in its unlock credentials and validity
 * flags; returns null when no key is stored for that MAC.
 */
package com.dorsario.lock.nfc.unlock;

import android.content.Context;

import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.library.domain.CipherKeyInfo;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;

public class NfcKeyResolver {
    public static ConciseNfcKey resolve(Context context, String mac, ConciseNfcKey nfcKey) {
        ConciseNfcKey result;
        result = LockDatabase.getInstance().findNfcKey(mac, nfcKey);

        if (result != null) {
            result.mac = mac;
            // source 1: credentials come from the stored lock record, otherwise they are parsed from the cipher
            if (result.source == 1) {
                PairLockResponse response = CommonKeyDao.getInstance(context).findById(mac);
                result.password = response.getSecret();
                result.uuid = response.getUUID();
                result.index = response.getMacAddressIndex();
            } else {
                // Other sources carry the credentials inside the cipher; for lift keys the parsed
                // UUID value is also copied into floor.
                CipherKeyInfo key = Utils.parseDeviceKey(result.cipher);
                result.password = key.getPassword();
                result.uuid = key.getUuid();
                result.index = key.getIndex();

                if (result.isLift()) {
                    result.floor = key.getUuid();
                }
            }

            // time-limited keys: flag keys that are not yet valid or already expired
            if ((result.authType == 2 && result.type > 90) || result.type == 13) {
                long currentTime = System.currentTimeMillis() / 1000;

                if (result.startUseTime > currentTime) {
                    result.setOverdue(true);
                }

                if (result.endUseTime < currentTime) {
                    result.setExpire(true);
                }

            } else if (result.authType == 0) {
                // A key with authType 0 that is not time-limited is marked disabled instead.
                result.setDisable(true);
            }
        }

        return result;
    }
}
