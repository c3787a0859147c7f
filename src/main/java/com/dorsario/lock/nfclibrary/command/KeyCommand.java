/*
 * Reads a frame from the lock and decides the reply. getType takes the request type from byte 5
 * when byte 4 is 16. getReply maps that type either to a password command, built from the key the
 * KeyProvider returns for the lock's chip id, or to a six-byte status pattern from Command. Every
 * branch also writes the shared OpenState held by the NfcController singleton, and NfcController
 * reads it later to report the outcome. The last command sent is kept in OpenState.key for retries
 * and for matchesLastKey.
 */
package com.dorsario.lock.nfclibrary.command;

import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.lock.nfclibrary.protocol.OpenCommandBase;
import com.dorsario.lock.nfclibrary.helper.OpenState;
import com.dorsario.lock.nfclibrary.utils.ApduUtils;
import com.dorsario.lock.nfclibrary.utils.ByteOps;
import com.dorsario.lock.nfclibrary.utils.ChipIdUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.lock.library.util.LegacyCipher;

import java.util.Arrays;

/**
 * 查询钥匙指令
 */
public class KeyCommand extends BaseCommand {

    public KeyCommand(byte[] data) {
        super(data);
    }

    /**
     * Reads the MAC length at byte 6 and the MAC from byte 7, turns it into a chip id and asks the
     * KeyProvider for a key, passing the key given in as the previous one. If the key found is
     * rejected (empty password, needs network, overdue, expired, hidden or disabled), the state
     * and message are set and the lookup runs again with that key as the previous one. A null
     * result ends the chain with noKeyReply.
     */
    private byte[] buildMacReply(ConciseNfcKey nfcKey) {
        if (!hasValidMacLength()) {
            return unknownReply;
        }
        // For example, data[6] = 4 copies data[7..10]; hasValidMacLength has already ensured those
        // bytes exist.
        int macLength = data[6];
        byte[] macBytes = new byte[macLength];
        System.arraycopy(data, 7, macBytes, 0, macLength);

        String validChipId = ApduUtils.toChipId(ApduUtils.toHexString(macBytes));
        //current key
        NfcController.getInstance().getOpenState().openState = OpenState.State.receiveMac;
        // openState is receiveMac while the provider runs and searchKey after it returns, so
        // finishOpen can see which step the session stopped at.
        ConciseNfcKey currentKey = NfcController.getInstance().getKeyProvider().findKey(validChipId, nfcKey);
        NfcController.getInstance().getOpenState().openState = OpenState.State.searchKey;
        if (currentKey == null) {
            NfcController.getInstance().getOpenState().openState = OpenState.State.noKey;
            Logger.debugLoggable("CommandAPDU", () -> "has no key");
            return noKeyReply;
        }

        //帮助密码回调者寻找到当前数据源
        NfcController.getInstance().setKey(currentKey);

        //empty key
        if (TextUtils.isEmpty(currentKey.password)) {
            NfcController.getInstance().getOpenState().openState = OpenState.State.keyError;
            NfcController.getInstance().getOpenState().message = "password_error";
            return buildMacReply(currentKey);
        }

        if (currentKey.isNeedNetwork()) {
            NfcController.getInstance().getOpenState().openState = OpenState.State.needNetwork;
            NfcController.getInstance().getOpenState().message = "need_network";
            return buildMacReply(currentKey);
        }

        if (currentKey.isOverdue()) {
            //password_overdue
            NfcController.getInstance().getOpenState().openState = OpenState.State.overdue;
            NfcController.getInstance().getOpenState().message = "password_overdue";
            return buildMacReply(currentKey);
        }

        if (currentKey.isExpire()) {
            //password_expire
            NfcController.getInstance().getOpenState().openState = OpenState.State.expire;
            NfcController.getInstance().getOpenState().message = "password_expire";
            return buildMacReply(currentKey);
        }

        if (!currentKey.isShow()) {
            //password_hidden
            NfcController.getInstance().getOpenState().openState = OpenState.State.hidden;
            NfcController.getInstance().getOpenState().message = "password_hidden";
            return buildMacReply(currentKey);
        }

        if (currentKey.isDisable()) {
            //password_disable
            NfcController.getInstance().getOpenState().openState = OpenState.State.disable;
            NfcController.getInstance().getOpenState().message = "password_disable";
            try {
                return buildMacReply(currentKey);
            } finally {

            }
        }

        byte[] cmd;
        // Type 0 encrypts a 16-character string made of the last two index characters, the
        // password and a chip id from the uuid. With a 6-character password, 2 + 6 + an
        // 8-character chip id gives the 16 needed.
        if (currentKey.type == 0) {
            String password = currentKey.password;
            String index;
            // A missing index or one shorter than six characters falls back to "000000", so
            // substring(4, 6) always has two characters to take.
            if (TextUtils.isEmpty(currentKey.index) || currentKey.index.length() < 6) {
                index = "000000";
            } else {
                index = currentKey.index;
            }
            Logger.debugLoggable("CommandAPDU", () -> "encryptCommand nfcKey.remoteChipId:" + currentKey.uuid);
            String chipId = ChipIdUtils.fromUuid(currentKey.uuid);
            String cmdStr = index.substring(4, 6) + password + chipId;
            Logger.debugLoggable("CommandAPDU", () -> "encryptCommand before Encrypt: cmd length:" + cmdStr.length());
            // Any other length gives OpenState.EMPTY as the command and nothing is encrypted.
            if (cmdStr.length() != 16) {
                cmd = OpenState.EMPTY;
            } else {
                // The cipher key is the password twice plus its first four characters, so a
                // 6-character password gives a 16-character key.
                char[] key = (password + password + password.substring(0, 4)).toCharArray();
                String encryptedCmd = LegacyCipher.encrypt(cmdStr.toUpperCase(), String.valueOf(key));
                Logger.debugLoggable("CommandAPDU", () -> "encryptCommand after Encrypt: cmd:" + encryptedCmd);
                cmd = ApduUtils.hexToBytes(encryptedCmd);
            }
        } else {
            // Other key types read the password as hex and pass it with the template from
            // OpenCommandBase.getOpenCommand to ByteOps.fill.
            byte[] passwordBytes = ApduUtils.hexToBytes(currentKey.password);
            Logger.debugLoggable("CommandAPDU", () -> "encryptCommand: cmd length:" + currentKey.password.length());
            cmd = OpenCommandBase.getOpenCommand();
            ByteOps.fill(cmd, passwordBytes);
            //携带电梯校验码 查询开门
            if (currentKey.isLift() && !TextUtils.isEmpty(currentKey.floor)) {
                // Lift keys with a floor get the command, then one length byte, then the floor
                // bytes. For example, a 10-byte command and floor "0102" give 13 bytes with 2 at
                // index 10.
                byte[] floorBytes = ApduUtils.hexToBytes(currentKey.floor);
                byte floorByteNum = (byte) (floorBytes.length & 0xFF);
                byte[] floorCommand = new byte[cmd.length + floorByteNum + 1];
                // push open command data
                System.arraycopy(cmd, 0, floorCommand, 0, cmd.length);
                // push floor data
                System.arraycopy(floorBytes, 0, floorCommand, cmd.length + 1, floorByteNum);
                floorCommand[cmd.length] = floorByteNum;
                cmd = floorCommand;
            }
        }
        // Kept so that a retry (type 126 in NfcController.adjustFrame) resends the same bytes and
        // matchesLastKey can compare against them.
        NfcController.getInstance().getOpenState().key = cmd;
        return cmd;
    }

    private boolean hasValidMacLength() {
        // Byte 6 must be non-negative and no larger than the number of bytes after it; for
        // example, a 10-byte frame allows a length of at most 3.
        return data.length > 6 && data[6] >= 0 && data[6] <= data.length - 7;
    }

    /**
     * True only when the length at byte 6 and the bytes that follow equal OpenState.key exactly.
     */
    private boolean matchesLastKey() {
        if (!hasValidMacLength()) {
            return false;
        }
        int macLength = data[6];
        byte[] lastKey = NfcController.getInstance().getOpenState().key;
        if (macLength != lastKey.length) {
            return false;
        }
        byte[] macBytes = new byte[macLength];
        System.arraycopy(data, 7, macBytes, 0, macLength);
        return Arrays.equals(macBytes, lastKey);
    }

    @Override
    public byte getType() {
        // Frames shorter than six bytes or without 16 at byte 4 count as type 6, the key-error
        // case.
        if (data.length < 6 || data[4] != 16) {
            return 6;
        }
        return data[5];
    }

    @Override
    public byte[] getReply(byte type) {
        // Type 1 builds the password command. Types 2 and 3 tell the lock to wait. Types 4 and 5
        // close the session as success or failure. Type 6 chooses between key error, retry and
        // giving up, and any other type gets unknownReply.
        switch (type) {
            case 1:
                Logger.debug("CommandAPDU", "D_SEND_MAC");
                return buildMacReply(NfcController.getInstance().getCurrentKey());
            case 2:
                Logger.debug("CommandAPDU", "D_REQUEST_KEY");
                NfcController.getInstance().getOpenState().openState = OpenState.State.waiting;
                return WAITING;
            case 3:
                Logger.debug("CommandAPDU", "D_REQUEST_LIFT_KEY");
                NfcController.getInstance().getOpenState().openState = OpenState.State.waiting;
                return WAITING;
            case 4:
                Logger.debug("CommandAPDU", "D_OPEN_SUCCESS");
                NfcController.getInstance().getOpenState().openState = OpenState.State.success;
                NfcController.getInstance().getOpenState().message = "password_right";
                return CLOSE;
            case 5:
                Logger.debug("CommandAPDU", "D_OPEN_FAILURE");
                NfcController.getInstance().getOpenState().openState = OpenState.State.failure;
                return CLOSE;
            case 6:
                Logger.debug("CommandAPDU", "D_KEY_ERROR");
                // If the lock echoes back the key just sent, the password is taken as wrong and
                // keyErrorReply is sent instead of a retry.
                if (matchesLastKey()) {
                    NfcController.getInstance().getOpenState().openState = OpenState.State.keyError;
                    NfcController.getInstance().getOpenState().message = "password_error";
                    return keyErrorReply;
                }
                // The count is checked before it is raised; starting from 0, retryReply goes out
                // four times (counts 0 to 3) and the next key error gets noKeyReply.
                if (NfcController.getInstance().getOpenState().retryCount > 3) {
                    //关闭
                    return noKeyReply;
                }
                //重新下发
                NfcController.getInstance().getOpenState().retryCount++;
                return retryReply;
            default:
                Logger.debug("CommandAPDU", "UN_KNOW");
                return unknownReply;
        }
    }

    /**
     * True for type 1, the frame that starts a key lookup; NfcController builds the reply for
     * these frames on its background thread.
     */
    public boolean isRequest() {
        return getType() == 1;
    }
}
