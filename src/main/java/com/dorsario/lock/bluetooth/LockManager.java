/*
 * Turns each public lock operation into a request packet (a BaseLockPacket subclass) paired with a
 * matching OpenResult parser, and hands both, with the caller's ResultCallback, to
 * startConnection. startConnection either reuses the BluetoothConnection already registered for
 * the lock's MAC address or creates and connects a new one. Outcomes reach the caller only through
 * the ResultCallback. A few methods never touch Bluetooth: the admin password read, the key rename
 * and the time-range formatter work only on local storage or Utils. The class is a process-wide
 * singleton. Static debug and log flags are fixed once by initSettings and read by other classes
 * through isDebugEnabled and isLogEnabled.
 */
package com.dorsario.lock.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.command.ClearCommand;
import com.dorsario.lock.command.ClearLockPositionCommand;
import com.dorsario.lock.command.CipherKeyCommand;
import com.dorsario.lock.command.CounterCommand;
import com.dorsario.lock.command.DeleteNfcCommand;
import com.dorsario.lock.command.DisableKeyPasswordCommand;
import com.dorsario.lock.command.EnableKeyPasswordCommand;
import com.dorsario.lock.command.OpenKeyCommand;
import com.dorsario.lock.command.OpenLockCommand;
import com.dorsario.lock.command.PairedListCommand;
import com.dorsario.lock.command.PairingCommand;
import com.dorsario.lock.command.ParkingLockCommand;
import com.dorsario.lock.command.ParkingTypeCommand;
import com.dorsario.lock.command.PingCommand;
import com.dorsario.lock.command.QueryDataCommand;
import com.dorsario.lock.command.QueryInfoCommand;
import com.dorsario.lock.command.QueryStatusCommand;
import com.dorsario.lock.command.QueryStatusCommand2;
import com.dorsario.lock.command.RegisterCardCommand;
import com.dorsario.lock.command.RegisterUserCommand;
import com.dorsario.lock.command.ResetCommand;
import com.dorsario.lock.command.SetLockPositionCommand;
import com.dorsario.lock.command.SyncCommand;
import com.dorsario.lock.command.TimedKeyCommand;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.protocol.AddFingerPrintResponse;
import com.dorsario.lock.protocol.BitStatusResponse;
import com.dorsario.lock.protocol.BareCommonResponse;
import com.dorsario.lock.protocol.CommonProtoResponse;
import com.dorsario.lock.protocol.CommonProtoResponseAlt;
import com.dorsario.lock.protocol.DoubleSuccessFailResponse;
import com.dorsario.lock.protocol.DoubleSuccessResponse;
import com.dorsario.lock.protocol.DoubleSuccessRetryResponse;
import com.dorsario.lock.protocol.KeyLogListResponse;
import com.dorsario.lock.protocol.MultiFlagResponse;
import com.dorsario.lock.protocol.NfcPairResponse;
import com.dorsario.lock.protocol.NfcUserListResponse;
import com.dorsario.lock.protocol.OpenLockBasicResponse;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.protocol.PairedListResponse;
import com.dorsario.lock.protocol.ParkingLockResponse;
import com.dorsario.lock.protocol.ProtoOnlyResponse;
import com.dorsario.lock.protocol.SimpleResponse;
import com.dorsario.lock.protocol.SuccessCheckResponse;
import com.dorsario.lock.protocol.SuccessFlagResponse;
import com.dorsario.lock.protocol.SuccessResponse;
import com.dorsario.lock.protocol.SuccessStatusResponse;

import common.security.codec.SecretCodec;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class LockManager {

    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static LockManager sInstance;
    /**
     * Shared scheduled pool with two threads, visible to the rest of the package.
     */
    static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    /**
     * Set by the first initSettings call so that later calls cannot change the flags.
     */
    private static boolean initialized;
    /**
     * Defaults to true until initSettings runs; KeyReportDB reads it to decide whether to log each
     * delete statement.
     */
    private static boolean debugEnabled = true;
    private static boolean logEnabled = false;

    /**
     * Holds the application context, so the singleton never keeps a short-lived context such as an
     * Activity alive.
     */
    private final Context mContext;

    private LockManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Shared by every Bluetooth request method below. It looks the lock up by the packet's MAC
     * address. On a hit, the connection's state flag for that address is copied into the packet's
     * AES setting and the parser's new-protocol flag, so a reused link frames and reads data in
     * the mode it has already recorded. On a miss, a new connection is built from the packet,
     * parser and callback and connect is called; the packet and parser keep the settings they were
     * built with.
     */
    private BluetoothConnection startConnection(BaseLockPacket lockPacket, OpenResult openResult,
                                                ResultCallback resultCallback) {
        String macAddress = lockPacket.getMacAddress();

        BluetoothConnection connection = BluetoothConnection.getConnection(macAddress);
        if (connection != null) {
            boolean aesEnable = connection.getStateFlag(macAddress);
            lockPacket.setAesEnabled(aesEnable);
            openResult.setNewProtocol(aesEnable);

            connection.reuseConnection(lockPacket, openResult, resultCallback);
        } else {
            connection = new BluetoothConnection(mContext, lockPacket, openResult, resultCallback);
            connection.connect();
        }

        // Every caller shown here ignores the returned connection.
        return connection;
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored once the
     * instance exists.
     */
    public static LockManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (LockManager.class) {
                if (null == sInstance) {
                    sInstance = new LockManager(context);
                }
            }
        }
        return sInstance;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Returns false when no connection is registered for the address; otherwise it reports the
     * connection's isConnecting state.
     */
    public boolean isConnected(String macAddress) {
        BluetoothConnection connection = BluetoothConnection.getConnection(macAddress);
        return connection != null && connection.isConnecting();
    }

    /**
     * Reads the stored record for the MAC through CommonKeyDao and decodes its minimum admin
     * password with SecretCodec and a fixed numeric key. It returns an empty string when there is
     * no record or the stored field is empty.
     */
    public String getAdminPassword(String macAddress) {
        OpenLockResponse lockInfo = CommonKeyDao.getInstance(mContext).findById(macAddress);
        if (lockInfo != null && !TextUtils.isEmpty(lockInfo.getMinAdminPassword())) {
            return SecretCodec.decode(-8613303245920329199L, lockInfo.getMinAdminPassword());
        }
        return "";
    }

    /**
     * Utils.buildDeviceName combines the key name, secret and date into the device name that
     * OpenLockCommand sends; the reply is parsed as an OpenLockResponse for the same MAC.
     */
    public void addRemoteKey(String macAddress, String keyName, int date, String secret, ResultCallback resultCallback) {
        BaseLockPacket lockCommand = new OpenLockCommand(macAddress, Utils.buildDeviceName(mContext, keyName, secret, date));
        OpenResult result = new OpenLockResponse(macAddress);

        startConnection(lockCommand, result, resultCallback);
    }

    /**
     * Sends a RegisterCardCommand carrying the index, and expects a DoubleSuccessResponse.
     */
    public void deleteKeyByIndex(String macAddress, String index, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new RegisterCardCommand(macAddress, index);
        OpenResult result = new DoubleSuccessResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a ParkingTypeCommand and parses the reply as a ParkingLockResponse.
     */
    public void clearKey(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new ParkingTypeCommand(macAddress);
        OpenResult result = new ParkingLockResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Writes only to the local key table through CommonKeyDao; the lock itself is not contacted.
     */
    public void updateKeyName(String macAddress, String keyName) {
        CommonKeyDao.getInstance(mContext).updateKeyName(macAddress, keyName);
    }

    /**
     * Sends a ParkingLockCommand; the parser is keyed by the MAC the packet reports.
     */
    public void encryptKey(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new ParkingLockCommand(macAddress);
        OpenResult result = new ParkingLockResponse(lockPacket.getMacAddress());

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a ClearCommand, and the reply is parsed as a KeyLogListResponse.
     */
    public void deleteKey(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new ClearCommand(macAddress);
        OpenResult result = new KeyLogListResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Builds the device name with a null secret and passes 1 and 0L to OpenKeyCommand. The
     * packet's secret is copied into the parser as its password before connecting. Any exception
     * thrown while building the packet or starting the connection is caught and reported to the
     * callback as error 7002 instead of propagating.
     */
    public void shareKey(String macAddress, String keyName, ResultCallback resultCallback) {
        try {
            BaseLockPacket lockPacket = new OpenKeyCommand(macAddress, Utils.buildDeviceName(mContext, keyName, null, 1), 0L);
            OpenResult result = new OpenLockBasicResponse(lockPacket.getMacAddress());
            result.setPassword(lockPacket.getSecret());

            startConnection(lockPacket, result, resultCallback);
        } catch (Exception e) {
            resultCallback.onError(7002);
        }
    }

    /**
     * Opens with a key the server handed out as a cipher; the same request as shareKey.
     */
    public void toggleKey(String cipher, String keyName, ResultCallback resultCallback) {
        shareKey(cipher, keyName, resultCallback);
    }

    /**
     * Only the first call has any effect; there is no way to reset the flags afterwards.
     */
    public void initSettings(boolean debugFlag, boolean logFlag) {
        if (!initialized) {
            initialized = true;
            debugEnabled = debugFlag;
            logEnabled = logFlag;
        }
    }

    /**
     * Sends a SyncCommand and parses the reply with SimpleResponse.
     */
    public void queryKey(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new SyncCommand(macAddress);
        OpenResult result = new SimpleResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Does nothing for a null address or when no connection is registered for it.
     */
    public void cancelConnection(String macAddress) {
        if (null != macAddress) {
            BluetoothConnection connection = BluetoothConnection.getConnection(macAddress);
            if (null != connection) {
                connection.cancel();
            }
        }
    }

    /**
     * EnableKeyPasswordCommand carries both the old and the new password; the reply goes to
     * CommonProtoResponseAlt.
     */
    public void updateOpenPassword(String macAddress, String oldPassword, String newPassword, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new EnableKeyPasswordCommand(macAddress, oldPassword, newPassword);
        OpenResult result = new CommonProtoResponseAlt(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a TimedKeyCommand for the index, and expects a DoubleSuccessRetryResponse.
     */
    public void enableKeyByIndex(String macAddress, String index, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new TimedKeyCommand(macAddress, index);
        OpenResult result = new DoubleSuccessRetryResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a QueryInfoCommand with the NFC id, and parses the reply as an NfcUserListResponse.
     */
    public void setKeyTime(String macAddress, String nfcId, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new QueryInfoCommand(macAddress, nfcId);
        OpenResult result = new NfcUserListResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a CipherKeyCommand with the NFC id, and parses the reply as a MultiFlagResponse.
     */
    public void renameKey(String macAddress, String nfcId, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new CipherKeyCommand(macAddress, nfcId);
        OpenResult result = new MultiFlagResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Same flow as shareKey, except that the caller's secret goes into the device name; failures
     * are also reported as 7002.
     */
    public void addKeyWithSecret(String macAddress, String keyName, String secret, ResultCallback resultCallback) {
        try {
            BaseLockPacket lockPacket = new OpenKeyCommand(macAddress, Utils.buildDeviceName(mContext, keyName, secret, 1), 0L);
            OpenResult result = new OpenLockBasicResponse(lockPacket.getMacAddress());
            result.setPassword(lockPacket.getSecret());

            startConnection(lockPacket, result, resultCallback);
        } catch (Exception e) {
            resultCallback.onError(7002);
        }
    }

    /**
     * ClearLockPositionCommand carries the count, and the reply is read by SuccessFlagResponse.
     */
    public void setKeyCount(String macAddress, int count, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new ClearLockPositionCommand(macAddress, count);
        OpenResult result = new SuccessFlagResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a QueryStatusCommand2 with the NFC number, and expects a BareCommonResponse.
     */
    public void setKeyLog(String macAddress, String nfcNo, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new QueryStatusCommand2(macAddress, nfcNo);
        OpenResult result = new BareCommonResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a PairedListCommand with its flag set to false, and parses the reply as a
     * PairedListResponse.
     */
    public void toggleKey(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new PairedListCommand(macAddress, false);
        OpenResult result = new PairedListResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a PingCommand, and SuccessStatusResponse parses the reply.
     */
    public void setLockState(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new PingCommand(macAddress);
        OpenResult result = new SuccessStatusResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a QueryStatusCommand, and parses the reply as a SuccessResponse.
     */
    public void resetKey(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new QueryStatusCommand(macAddress);
        OpenResult result = new SuccessResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * PairingCommand takes the context plus every pairing identifier. Unlike the other methods,
     * its PairLockResponse is keyed by deviceName rather than by the MAC address.
     */
    public void addRemoteKeyFull(String macAddress, String deviceName, String appId, String registerId, String bluetoothID,
                                 String phoneId, String phoneMac, boolean complete, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new PairingCommand(mContext, macAddress, deviceName, phoneId, phoneMac, complete, appId,
                registerId, bluetoothID);
        OpenResult result = new PairLockResponse(deviceName);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * DisableKeyPasswordCommand carries the old and the new password; ProtoOnlyResponse parses the
     * reply.
     */
    public void updatePassword(String macAddress, String oldPassword, String newPassword, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new DisableKeyPasswordCommand(macAddress, oldPassword, newPassword);
        OpenResult result = new ProtoOnlyResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a RegisterUserCommand with the time index, and expects a DoubleSuccessFailResponse.
     */
    public void disableKeyByIndex(String macAddress, String timeIndex, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new RegisterUserCommand(macAddress, timeIndex);
        OpenResult result = new DoubleSuccessFailResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a ResetCommand, and parses the reply as a SuccessCheckResponse.
     */
    public void activateKey(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new ResetCommand(macAddress);
        OpenResult result = new SuccessCheckResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * CounterCommand carries the time period and the index; the reply is read by
     * BitStatusResponse.
     */
    public void addKeyPeriod(String macAddress, String timePeriod, int index, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new CounterCommand(macAddress, timePeriod, index);
        OpenResult result = new BitStatusResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a SetLockPositionCommand with the index, and expects an AddFingerPrintResponse.
     */
    public void addKeyByIndex(String macAddress, int index, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new SetLockPositionCommand(macAddress, index);
        OpenResult result = new AddFingerPrintResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Sends a QueryDataCommand, and parses the reply as an NfcPairResponse.
     */
    public void deleteKeyRecord(String macAddress, ResultCallback resultCallback) {
        BaseLockPacket lockPacket = new QueryDataCommand(macAddress);
        OpenResult result = new NfcPairResponse(macAddress);

        startConnection(lockPacket, result, resultCallback);
    }

    /**
     * Pure delegation to Utils.buildEncryptedTotp; no connection is opened.
     */
    public String formatTimeRange(String secret, long timeLow, long timeHigh) {
        return Utils.buildEncryptedTotp(secret, timeLow, timeHigh);
    }

    /**
     * Sends a DeleteNfcCommand with the NFC id, and expects a CommonProtoResponse.
     */
    public void deleteNfcCard(String macAddress, String nfcId, ResultCallback resultCallback) {
        BaseLockPacket packet = new DeleteNfcCommand(macAddress, nfcId);
        OpenResult result = new CommonProtoResponse(macAddress);

        startConnection(packet, result, resultCallback);
    }

}
