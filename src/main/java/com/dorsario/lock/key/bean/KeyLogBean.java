/*
 * Records one lock operation for upload. The KeyBean constructor fills in the lock identity and
 * Bluetooth details and stamps the start time. setResult then stamps the finish time, the elapsed
 * time and the cached location alongside the outcome code. Gson writes the annotated fields under
 * their JSON names, while recordId and startOpenTime are transient and stay local. The Parcel
 * write and read sequences list the same seventeen fields in the same order. The two transient
 * fields are not parcelled, so an unparcelled copy has startOpenTime 0.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.TerminusLocation;

import java.util.TimeZone;

public class KeyLogBean implements Parcelable {
    /**
     * Outcome codes for result: -1 for cancel, 2xxx for success steps, 3xxx for local Bluetooth
     * and transport failures, and 4xxx for lock-side response and key validity errors.
     */
    public static final int RESULT_CANCELED = -1;//取消
    public static final int RESULT_CONNECT_SUCCESS = 2001;//连接成功
    public static final int RESULT_OPERATION_SUCCESS = 2002;//操作成功
    public static final int RESULT_CONNECT_FAIL = 3001;//连接失败
    public static final int RESULT_OPEN_SUCCESS = 2003;//开门成功
    public static final int RESULT_COMMUNICATON_ID_FAIL = 3002;//通讯ID不存在
    public static final int RESULT_RECEIVE_ERROR = 3003;//接收数据错误
    public static final int RESULT_DATA_ERROR_MAC = 3004;//接收的mac地址校验错误
    public static final int RESULT_ERROR_NO_BLUE_TOOTH = 3005;//没有蓝牙模块
    public static final int RESULT_ERROR_IS_NOT_BLE_DEVICE = 3006;//不是BLE设备
    public static final int RESULT_ERROR_BLUETOOTH_DISABLED = 3007;//蓝牙关闭中
    public static final int RESULT_SEND_DATA_ERROR = 3008;//发送数据错误
    public static final int RESULT_READ_DATA_ERROR = 3009;//读取数据错误
    public static final int RESULT_DATA_ERROR_FAILS = 4001;//（锁端数据响应错误）失败原因，sn号认证失败
    public static final int RESULT_DATA_ERROR_FAILA = 4002;//失败原因，App的ID号认证失败
    public static final int RESULT_DATA_ERROR_FAILM = 4003;//失败原因，锁端保存的管理员和App的ID号不匹配
    public static final int RESULT_DATA_ERROR_FAILD = 4004;//失败原因，App的ID号在锁端不存在
    public static final int RESULT_DATA_ERROR_FAILF = 4005;//失败原因，非法门卡
    public static final int RESULT_KEY_ERROR_VALIDATE = 4006;//钥匙时效失效
    public static final int RESULT_KEY_ERROR_OVERDUE = 4007;//过期钥匙
    public static final int RESULT_KEY_ERROR_COLLECT = 4008;//四次钥匙认证错误
    public static final int RESULT_ERROR_SET_MODEL = 4009;//延时模式未设置成功

    /**
     * Values for optionType. The constructor stores its second argument in optionType without
     * checking it, so callers pass one of these.
     */
    public static final int OPTION_OPEN_DOOR = 0;
    public static final int OPTION_PAIR = 10;//配对
    public static final int OPTION_UPDATE_PAIR_PWD = 11;//修改配对密码
    public static final int OPTION_GET_USER = 20;//获取用户
    public static final int OPTION_OPEN_RECORD = 21;//获取记录
    public static final int OPTION_RESET = 90;

    @SerializedName("LockCode")
    public String lockCode;//锁编号
    @SerializedName("LockMAC")
    public String macAddress;//MAC地址
    @SerializedName("LockType")
    public int lockType;//锁类型
    @SerializedName("Result")
    public int result;//结果
    @SerializedName("IsAdmin")
    public int isAdmin = 0;//（只开一次）是否是管理员权限。0，否，1，是.
    @SerializedName("IsRemote")
    public int isRemote = 0;//门禁类型，0,终端 钥匙，1,远程锁钥匙
    @SerializedName("SpendTime")
    public long spendTime;//开锁耗时
    @SerializedName("CreateTime")
    public long createTime;//操作时间
    /**
     * Worked example: a raw offset of 28,800,000 ms (UTC+8) gives 480 minutes and 28800 seconds,
     * and UTC+5:30 gives 330 minutes and 19800 seconds. The raw offset leaves daylight saving out.
     * The value is computed once when the object is created, and a parcelled copy keeps the
     * sender's value.
     */
    @SerializedName("TimeZone")
    public long timeZone = TimeZone.getDefault().getRawOffset() / 60000 * 60;//相对于UTC时间的偏移秒数（按整分钟取整）
    /**
     * Being transient, Gson skips it, and it is not parcelled either.
     */
    public transient int recordId;
    /**
     * Set by the KeyBean constructor and subtracted in setResult to get spendTime. With the no-arg
     * constructor or after unparcelling it stays 0.
     */
    public transient long startOpenTime = 0;
    @SerializedName("OperationType")
    public int optionType = 0;//0开门、10配对、11修改配对密码、20获取用户、21获取记录
    @SerializedName("ApplicationType")
    public int applicationType = 0;//手机类型，0安卓，1苹果
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("BlueToothChip")
    public String bluetoothChipVersion = "3.0";
    @SerializedName("BlueToothProtocol")
    public String bluetoothProtocol = "SPP";
    @SerializedName("Protocol")
    public String protocol = "bluetooth";
    @SerializedName("IsOneButton")
    public int isOneButton = 0;//是否一键开门，0，否，1，是


    /**
     * Copies the lock identity from the key and records the start time that setResult later
     * subtracts from.
     */
    public KeyLogBean(KeyBean keyBean, int optionType) {
        macAddress = keyBean.mac;
        lockType = keyBean.type;
        this.optionType = optionType;
        // Terminus keys report their own id with isRemote 0. Other keys report the remote chip id
        // with isRemote 1, falling back to the key id when that chip id is null or empty.
        if (keyBean.isTerminusKey) {
            isRemote = 0;
            lockCode = keyBean.id;
        } else {
            isRemote = 1;
            lockCode = TextUtils.isEmpty(keyBean.remoteChipId) ? keyBean.id : keyBean.remoteChipId;
        }
        // BLE keys are reported as chip "4.0" over "BLE"; others get "3.0" and "SPP".
        bluetoothChipVersion = keyBean.isBLEDevice ? "4.0" : "3.0";
        bluetoothProtocol = keyBean.isBLEDevice ? "BLE" : "SPP";
        startOpenTime = System.currentTimeMillis();
    }


    /**
     * Reads the location cached under TerminusLocation's class name as a "first,second" string and
     * returns {first, second}. setResult stores index 0 as latitude and index 1 as longitude, so
     * "31.2,121.5" gives latitude 31.2 and longitude 121.5.
     */
    public double[] getLocation() {
        double[] location = new double[2];
        String locationStr = new Query<String>(CacheManager.getDefault(), TerminusLocation.class.getName()).get();
        // A null or empty string, or one that does not split into exactly two comma parts, leaves
        // both values 0.0. A part that is not a number makes parseDouble throw
        // NumberFormatException out of this method and out of setResult.
        if (!TextUtils.isEmpty(locationStr) && locationStr.split(",").length == 2) {
            location[0] = Double.parseDouble(locationStr.split(",")[0]);
            location[1] = Double.parseDouble(locationStr.split(",")[1]);
        }
        return location;
    }

    public KeyLogBean setAdmin(boolean admin) {
        isAdmin = admin ? 1 : 0;
        return this;
    }

    public KeyLogBean setIsOneButtonOpen(boolean isOneButton) {
        this.isOneButton = isOneButton ? 1 : 0;
        return this;
    }

    /**
     * Finishes the log with its outcome. Call it once after the operation ends, since each call
     * re-stamps the times and the location.
     */
    public KeyLogBean setResult(int result) {
        createTime = System.currentTimeMillis();
        // Elapsed milliseconds are taken before createTime is cut to seconds. For example, a start
        // of 1,000,000 and a finish of 1,002,500 give spendTime 2500 and createTime 1002.
        spendTime = createTime - startOpenTime;
        createTime = createTime / 1000;
        this.result = result;
        // The location is read at result time, not at start.
        double[] location = getLocation();
        latitude = location[0];
        longitude = location[1];
        return this;
    }

    /**
     * Sets nothing, so only the field initializers apply, including timeZone and the "3.0"/"SPP"
     * defaults.
     */
    public KeyLogBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly; a new field goes at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lockCode);
        dest.writeString(this.macAddress);
        dest.writeInt(this.lockType);
        dest.writeInt(this.result);
        dest.writeInt(this.isAdmin);
        dest.writeInt(this.isRemote);
        dest.writeLong(this.spendTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.timeZone);
        dest.writeInt(this.optionType);
        dest.writeInt(this.applicationType);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.bluetoothChipVersion);
        dest.writeString(this.bluetoothProtocol);
        dest.writeString(this.protocol);
        dest.writeInt(this.isOneButton);
    }

    /**
     * Field initializers run first, so timeZone is computed for the receiver and then overwritten
     * with the sender's value from the parcel.
     */
    protected KeyLogBean(Parcel in) {
        this.lockCode = in.readString();
        this.macAddress = in.readString();
        this.lockType = in.readInt();
        this.result = in.readInt();
        this.isAdmin = in.readInt();
        this.isRemote = in.readInt();
        this.spendTime = in.readLong();
        this.createTime = in.readLong();
        this.timeZone = in.readLong();
        this.optionType = in.readInt();
        this.applicationType = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.bluetoothChipVersion = in.readString();
        this.bluetoothProtocol = in.readString();
        this.protocol = in.readString();
        this.isOneButton = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling.
     */
    public static final Creator<KeyLogBean> CREATOR = new KeyLogBeanCreator();
}
