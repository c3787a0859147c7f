/*
 * Carries one lock authorisation record: the key and its cipher, who opens and who owns the lock,
 * type, validity window, flags, building and location. Gson maps it from the keys given in
 * @SerializedName, and it is written to and rebuilt from a Parcel through LockAuthCreator. Fields
 * from GroupId onward lack @Expose, so a Gson set to require that annotation skips them.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网络回收LockAuth回收bean
 */

public class LockAuth implements Parcelable {

    @Expose
    @SerializedName("Id")
    public String id; //钥匙ID
    @Expose
    @SerializedName("Cipher")
    public String cipher; //钥匙密码
    @Expose
    @SerializedName("UserFromMobile")
    public String userFromMobile; //开锁者手机号
    @Expose
    @SerializedName("UserNameFrom")
    public String userFromName; //开锁者用户名
    @Expose
    @SerializedName("CountryCode")
    public String countryCode;
    @Expose
    @SerializedName("UserTo")
    public String userTo; //锁主手机号
    @Expose
    @SerializedName("UserNameTo")
    public String userToName; //锁主用户名
    @Expose
    @SerializedName("Alias")
    public String alias; //锁昵称
    @Expose
    @SerializedName("Type")
    public int type; //类型 0:认证 1:授权 2:钥匙
    @Expose
    @SerializedName("AuthType")
    public int authType; //认证类型 1:蓝牙 2:WIFI 3:NB-IOT
    @Expose
    @SerializedName("State")
    public int state; //状态 0:冻结 1:正常使用 -1:临时授权
    @Expose
    @SerializedName("StartTime")
    public long startTime; //授权开始时间 时间戳 毫秒
    @Expose
    @SerializedName("EndTime")
    public long endTime; //授权结束时间 时间戳 毫秒
    /**
     * Stays false when the key is missing and the object was built by the no-arg constructor.
     */
    @Expose
    @SerializedName("IsShareable")
    public boolean isShareable = false;
    @Expose
    @SerializedName("LockCode")
    public String lockCode; //智能锁蓝牙设备编码
    @Expose
    @SerializedName("CreateTime")
    public long createTime; //创建时间 时间戳 毫秒
    @Expose
    @SerializedName("Sort")
    public int sort;
    @Expose
    @SerializedName("IsShow")
    public int isShow;
    @Expose
    @SerializedName("IsNeedCheckIn")
    public boolean isNeedCheckIn; //是否需要考勤

    @SerializedName("GroupId")
    public int groupId; //租赁管家-楼栋Id

    @SerializedName("GroupName")
    public String groupName; //租赁管家-楼栋名称

    /**
     * Kept as raw bit sets; this class does not read their bits.
     */
    @SerializedName("FeatureBits")
    public int featureBits;

    @SerializedName("FunctionBits")
    public int functionBits;

    //是否是限时开关门锁  0:不是限时锁 1:限时锁
    @SerializedName("IsLimitOpen")
    public int IsLimitOpen;

    /**
     * Latitude and longitude start at -1 rather than 0 when the key is absent and the no-arg
     * constructor ran. They are parcelled unchanged.
     */
    @SerializedName("Latitude")
    public double latitude = -1d;

    @SerializedName("Longitude")
    public double longitude = -1d;

    /**
     * Writes all 26 fields in one fixed order and type sequence. LockAuth(Parcel) must read them
     * in exactly that order, or every later field is misread. Booleans go as a single byte, 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cipher);
        dest.writeString(this.userFromMobile);
        dest.writeString(this.userFromName);
        dest.writeString(this.countryCode);
        dest.writeString(this.userTo);
        dest.writeString(this.userToName);
        dest.writeString(this.alias);
        dest.writeInt(this.type);
        dest.writeInt(this.authType);
        dest.writeInt(this.state);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.isShareable ? (byte) 1 : (byte) 0);
        dest.writeString(this.lockCode);
        dest.writeLong(this.createTime);
        dest.writeInt(this.sort);
        dest.writeInt(this.isShow);
        dest.writeByte(this.isNeedCheckIn ? (byte) 1 : (byte) 0);
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeInt(featureBits);
        dest.writeInt(functionBits);
        dest.writeInt(IsLimitOpen);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * No-arg constructor, so field initialisers such as the -1 coordinates apply.
     */
    public LockAuth() {
    }

    protected LockAuth(Parcel in) {
        this.id = in.readString();
        this.cipher = in.readString();
        this.userFromMobile = in.readString();
        this.userFromName = in.readString();
        this.countryCode = in.readString();
        this.userTo = in.readString();
        this.userToName = in.readString();
        this.alias = in.readString();
        this.type = in.readInt();
        this.authType = in.readInt();
        this.state = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        // Any nonzero byte reads back as true.
        this.isShareable = in.readByte() != 0;
        this.lockCode = in.readString();
        this.createTime = in.readLong();
        this.sort = in.readInt();
        this.isShow = in.readInt();
        this.isNeedCheckIn = in.readByte() != 0;
        this.groupId = in.readInt();
        this.groupName = in.readString();
        this.featureBits = in.readInt();
        this.functionBits = in.readInt();
        this.IsLimitOpen = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<LockAuth> CREATOR = new LockAuthCreator();
}
