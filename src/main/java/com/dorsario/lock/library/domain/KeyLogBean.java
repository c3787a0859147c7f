/*
 * Holds one lock-operation record, with Gson field names for JSON and a matching Parcel layout.
 * The context constructor fills it from a BluetoothConnection. For OpenKeyCommand requests the
 * lock identity comes from the command and its response; for other requests the lock identity and
 * admin flag come from the local key store. Operation type, chip and protocol labels, channel,
 * user details, location and signal strength come from the request and helper lookups. setResult
 * is called afterwards to stamp the finish time, the time elapsed since the request was created,
 * and the result code.
 */
package com.dorsario.lock.library.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.bluetooth.BluetoothConnection;
import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.command.OpenKeyCommand;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.OpenLockBasicResponse;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.util.Utils;

import java.util.TimeZone;

public class KeyLogBean implements Parcelable {

    /**
     * Result codes that setResult stores in result.
     */
    public static final int RESULT_CANCELED = -1;

    public static final int RESULT_RECEIVE_ERROR = 3003;
    public static final int RESULT_CONNECT_FAIL = 3001;
    public static final int RESULT_OPERATION_SUCCESS = 2002;
    public static final int RESULT_CONNECT_SUCCESS = 2001;
    public static final int RESULT_DATA_ERROR_MAC = 3004;
    public static final int RESULT_OPEN_SUCCESS = 2003;
    public static final int RESULT_COMMUNICATON_ID_FAIL = 3002;
    public static final int RESULT_DATA_ERROR_FAILS = 4001;
    public static final int RESULT_DATA_ERROR_FAILA = 4002;
    public static final int RESULT_DATA_ERROR_FAILM = 4003;
    public static final int RESULT_DATA_ERROR_FAILD = 4004;
    public static final int RESULT_DATA_ERROR_FAILF = 4005;
    public static final int RESULT_KEY_ERROR_VALIDATE = 4006;
    public static final int RESULT_KEY_ERROR_OVERDUE = 4007;
    public static final int RESULT_KEY_ERROR_COLLECT = 4008;

    public static final int RESULT_ERROR_SET_MODEL = 4009;

    public static final int RESULT_ERROR_NO_BLUE_TOOTH = 3005;
    public static final int RESULT_ERROR_IS_NOT_BLE_DEVICE = 3006;
    public static final int RESULT_ERROR_BLUETOOTH_DISABLED = 3007;
    public static final int RESULT_SEND_DATA_ERROR = 3008;
    public static final int RESULT_READ_DATA_ERROR = 3009;


    /**
     * Operation codes that getOperationType puts in optionType.
     */
    public static final String OPTION_OPEN_DOOR = "0";
    public static final String OPTION_PAIR = "10";
    public static final String OPTION_UPDATE_PAIR_PWD = "11";
    public static final String OPTION_GET_USER = "20";
    public static final String OPTION_OPEN_RECORD = "21";
    public static final String OPTION_RESET = "90";

    @SerializedName("LockCode")
    public String lockCode;
    @SerializedName("LockType")
    public int lockType;
    @SerializedName("Result")
    public int result;
    @SerializedName("IsAdmin")
    public int isAdmin = 0;
    @SerializedName("IsRemote")
    public int isRemote = 0;
    @SerializedName("SpendTime")
    public long spendTime;
    @SerializedName("TimeZone")
    public long timeZone = TimeZone.getDefault().getRawOffset() / 60000 * 60;
    @SerializedName("BlueToothProtocol")
    public String bluetoothProtocol = "SPP";
    @SerializedName("BlueToothChip")
    public String blueToothChip = "3.0";
    @SerializedName("ChannelId")
    public String channelId;
    @SerializedName("Protocol")
    public String protocol = "bluetooth";
    @SerializedName("CreateTime")
    public long createTime;
    @SerializedName("OperationType")
    public String optionType;
    @SerializedName("IsOneButton")
    public int isOneButton = 0;
    @SerializedName("Latitude")
    public String latitude;
    @SerializedName("Longitude")
    public String longitude;
    @SerializedName("LockMAC")
    public String lockMac;
    @SerializedName("MobileNo")
    public String mobileNo;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("BlueToothIntensity")
    public int bluetoothintensity;


    /**
     * transient keeps these two out of Gson output, and writeToParcel skips them as well, so a
     * parcelled copy reads them back as 0.
     */
    public transient int recordId;
    public transient long startOpenTime = 0;

    /**
     * Maps request ids case-insensitively: "08" or "09" become OPTION_PAIR, and "05" becomes
     * OPTION_OPEN_DOOR. Any id not listed, for example "2A", is returned unchanged, and a null id
     * returns null.
     */
    private String getOperationType(BaseLockPacket request) {
        String protocol = request.getRequestId();
        if ("08".equalsIgnoreCase(protocol) || "09".equalsIgnoreCase(protocol)) {
            return OPTION_PAIR;
        }
        if ("05".equalsIgnoreCase(protocol)) {
            return OPTION_OPEN_DOOR;
        }
        if ("01".equalsIgnoreCase(protocol) || "22".equalsIgnoreCase(protocol)) {
            return OPTION_UPDATE_PAIR_PWD;
        }
        if ("03".equalsIgnoreCase(protocol)) {
            return OPTION_OPEN_RECORD;
        }
        if ("17".equalsIgnoreCase(protocol)) {
            return OPTION_GET_USER;
        }
        if ("89".equalsIgnoreCase(protocol)) {
            return OPTION_RESET;
        }
        return protocol;
    }

    public KeyLogBean setIsOneButtonOpen(boolean isOneButton){
        this.isOneButton = isOneButton ? 1 : 0;
        // Returns this so calls can be chained, as with setResult.
        return this;
    }
    /**
     * Example: with startOpenTime 8000 ms and a current time of 10500 ms, spendTime is 2500 ms and
     * createTime becomes 10 seconds. If startOpenTime was never set, spendTime equals the whole
     * current time in milliseconds.
     */
    public  KeyLogBean setResult(int result){
        this.createTime = System.currentTimeMillis();
        this.spendTime = this.createTime - startOpenTime;
        this.createTime = this.createTime / 1000;
        this.result = getResultCode(result);
        return this;
    }

    /**
     * Each listed case maps to the constant with the same value, so the returned code always
     * equals the input.
     */
    private int getResultCode(int code) {
        int result = code;
        switch (code) {
            case 4001:
                result = RESULT_DATA_ERROR_FAILS;
                break;
            case 4002:
                result = RESULT_DATA_ERROR_FAILA;
                break;
            case 4003:
                result = RESULT_DATA_ERROR_FAILM;
                break;
            case 4004:
                result = RESULT_DATA_ERROR_FAILD;
                break;
            case 4005:
                result = RESULT_DATA_ERROR_FAILF;
                break;
            case 4009:
                result = RESULT_ERROR_SET_MODEL;
                break;
            case 3009:
                result = RESULT_READ_DATA_ERROR;
                break;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lockCode);
        dest.writeInt(this.lockType);
        dest.writeInt(this.result);
        dest.writeInt(this.isAdmin);
        dest.writeInt(this.isRemote);
        dest.writeLong(this.spendTime);
        dest.writeLong(this.timeZone);
        dest.writeString(this.bluetoothProtocol);
        dest.writeString(this.blueToothChip);
        dest.writeString(this.channelId);
        dest.writeString(this.protocol);
        dest.writeLong(this.createTime);
        dest.writeString(this.optionType);
        dest.writeInt(this.isOneButton);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.lockMac);
        dest.writeString(this.mobileNo);
        dest.writeString(this.userId);
        dest.writeInt(this.bluetoothintensity);
    }
    public KeyLogBean(){}

    /**
     * The request's MAC address is used, with colons, for the key-store, BLE-name and signal
     * lookups, and the colons are stripped only at the end.
     */
    public KeyLogBean(Context context, BluetoothConnection connection){
        BaseLockPacket request = connection.getRequest();
        this.lockMac = request.getMacAddress();
        if (request instanceof OpenKeyCommand){
            this.isRemote = 1;
            OpenLockBasicResponse response = (OpenLockBasicResponse) connection.getResponse();
            this.lockCode = response.getChipId();
            // The command key is used as the lock type when it parses as an integer. Otherwise the
            // response's lock category is used.
            try {
                this.lockType = Integer.parseInt(((OpenKeyCommand)request).getKey());
            } catch (NumberFormatException e) {
                this.lockType = response.getLockCategoryValue();
                e.printStackTrace();
            }
            this.isAdmin = 0;
            // The chip id assigned above is replaced by the response's MAC address when the chip
            // id is empty.
            String lockCode = response.getChipId();
            if (TextUtils.isEmpty(lockCode)) {
                this.lockCode = response.getMacAddress();
            } else {
                this.lockCode = lockCode;
            }
        } else {
            this.isRemote = 0;
            // When no stored key matches the MAC, lockCode stays null and lockType and isAdmin
            // stay 0.
            OpenLockResponse response = CommonKeyDao.getInstance(context).findById(this.lockMac);
            if (response != null) {
                this.lockCode = response.getChipId();
                this.lockType = response.getLockCategoryValue();
                this.isAdmin = response.getManager() ? 1 : 0;
            } else {
                if (LockManager.isDebugEnabled()) {
                    Log.w("LockLogReportAdapter", "query local key database fail mac is: " + this.lockMac);
                }
            }
        }
        this.optionType = getOperationType(request);
        this.startOpenTime = request.getCreatedTime();
        // The chip label "4.0" goes with "BLE" and "3.0" with "SPP", the same pair the field
        // initialisers default to.
        boolean isBleDevice = Utils.isKnownBleName(context, this.lockMac);
        this.blueToothChip = isBleDevice ? "4.0" : "3.0";
        this.bluetoothProtocol = isBleDevice ? "BLE" : "SPP";

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The channel comes from the app's manifest meta-data, with "tsl_official" used when that
        // entry is empty.
        String channel = appInfo.metaData.getString("TERMINUS_PRODCUTKEY");
        if (TextUtils.isEmpty(channel)) {
            channel = "tsl_official";
        }
        this.channelId = channel;
        this.mobileNo = DeviceFinder.getUserPhone(context);
        this.userId = DeviceFinder.getUserId(context);
        this.latitude = DeviceFinder.getUserLatitude(context);
        this.longitude = DeviceFinder.getUserLongitude(context);
        this.bluetoothintensity = BluetoothScanner.getInstance(context).rssiOf(lockMac);
        // Colons are removed only after every lookup above has used the colon-separated form.
        lockMac = lockMac.replace(":", "");

    }

    /**
     * Field initialisers run first and are then overwritten by the parcel values, except for the
     * transient fields, which stay at 0.
     */
    protected KeyLogBean(Parcel in) {
        this.lockCode = in.readString();
        this.lockType = in.readInt();
        this.result = in.readInt();
        this.isAdmin = in.readInt();
        this.isRemote = in.readInt();
        this.spendTime = in.readLong();
        this.timeZone = in.readLong();
        this.bluetoothProtocol = in.readString();
        this.blueToothChip = in.readString();
        this.channelId = in.readString();
        this.protocol = in.readString();
        this.createTime = in.readLong();
        this.optionType = in.readString();
        this.isOneButton = in.readInt();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.lockMac = in.readString();
        this.mobileNo = in.readString();
        this.userId = in.readString();
        this.bluetoothintensity = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR, which KeyLogBeanCreator supplies.
     */
    public static final Parcelable.Creator<KeyLogBean> CREATOR = new KeyLogBeanCreator();
}
