/*
 * Holds one key as the app uses it, filled field by field from a LockAuth record or rebuilt from a
 * Parcel, and passed between Android components through Parcelable. Capability checks test bits of
 * the two flag fields flag and keyFlag, and all but isSupportTalk accept a bit from either one.
 * isRemoteLimit combines the stored lock coordinates with a current position to produce a distance
 * result. equals, hashCode, compare and the list diff all rest only on id, and the two nested
 * comparators order keys by remoteSort or by rssi.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.pass.nearby.ProximityUtils;
import com.dorsario.lock.util2.ListDiffUtils;

import java.util.Comparator;

/**
 * @类名：钥匙数据对象
 * @描述：将服务器返回的数据转换成 钥匙
 */
public class KeyBean implements Parcelable, ListDiffUtils.Differentiable<KeyBean> {

    /**
     * Key identifier, and the only field that equals, hashCode, compare and difference look at.
     */
    public String id;
    public String name;
    public String cipher;
    public String mac;
    public boolean isBLEDevice = false;
    /**
     * Starts at -1 until set; RssiComparator orders keys by this value.
     */
    public int rssi = -1;
    public int type = -1;
    public boolean isTerminusKey = false;
    public boolean isShareable = false; // 权限是否可以转让
    public int authType = -1;
    public long startTime = -1;
    public long endTime = -1;
    public String houseId;
    public String userFrom;
    public String userFromName;
    /**
     * Copied from LockAuth.sort; RemoteSortComparator orders keys by it in ascending order.
     */
    public int remoteSort; // 排序用
    public int remoteState;// 设备状态
    public String remoteChipId;
    public long createTime = -1; // 授权创建时间
    public boolean isShow = false; // 是否显示
    /**
     * Long bit set read by the isSupport checks together with keyFlag; positions up to 1 << 15 are
     * tested here.
     */
    public long flag; // 权限标识
    public int keyFlag; // 权限标识

    public int featureBits; // 锁上的功能bit
    public int functionBits; // 设备的功能bit

    public boolean isNeedCheckIn = false;// 开门是否需要确认
    public boolean isDSOpened = false;
    public int groupId;
    public String groupName;
    public String version;

    public int beaconRssi;

    /**
     * Lock position copied from LockAuth; isRemoteLimit treats exactly 0 and 0 as having no stored
     * position.
     */
    public double latitude;
    public double longitude;

    public boolean keyChainProduct = false;

    public int IsLimitOpen; // 远程开锁限制

    /**
     * Leaves every field at its declared default, so type, authType, rssi and the three times
     * start at -1.
     */
    public KeyBean() {

    }
    /**
     * Copies a server authorization into a key, renaming as it goes: alias becomes name,
     * userFromMobile becomes userFrom and lockCode becomes remoteChipId. Fields that LockAuth does
     * not supply, such as mac, rssi, houseId, flag and keyFlag, keep their defaults.
     */
    public KeyBean(LockAuth auth) {
        this.id = auth.id;
        this.name = auth.alias;
        this.cipher = auth.cipher;
        this.isShareable = auth.isShareable;
        this.type = auth.type;
        this.authType = auth.authType;
        this.startTime = auth.startTime;
        this.endTime = auth.endTime;
        this.userFrom = auth.userFromMobile;
        this.userFromName = auth.userFromName;
        this.remoteSort = auth.sort;
        this.remoteState = auth.state;
        this.remoteChipId = auth.lockCode;
        this.createTime = auth.createTime;
        // LockAuth carries isShow as a number, and any nonzero value means shown.
        this.isShow = auth.isShow != 0;
        this.isNeedCheckIn = auth.isNeedCheckIn;
        this.groupId = auth.groupId;
        this.groupName = auth.groupName;
        this.featureBits = auth.featureBits;
        this.functionBits = auth.functionBits;
        this.IsLimitOpen = auth.IsLimitOpen;
        this.latitude = auth.latitude;
        this.longitude = auth.longitude;
    }

    /**
     * Matches two keys by id alone, as equals does, but this.id must be non-null.
     */
    public boolean compare(KeyBean other) {
        return this.id.equals(other.id);
    }

    /**
     * True only for type 95 or 9; isRemoteLimit uses it to choose the caller's limit instead of
     * the fixed 5000.
     */
    public boolean isGate() {
        boolean ret = false;
        if (type == 95 || type == 9) {
            ret = true;
        }

        return ret;
    }

    /**
     * Removes every colon from mac, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; a null or empty mac
     * is returned unchanged.
     */
    public String getNoColonMac() {
        String ret = mac;
        if (!TextUtils.isEmpty(mac)) {
            ret = mac.replaceAll(":", "");
        }
        return ret;
    }

    /**
     * Here keyFlag bit 10 (1024) or flag bit 12 (4096) is enough. Shift binds tighter than &, so
     * flag & 1 << 12 means flag & 4096.
     */
    public boolean isSupportProtoBuf() {
        return (keyFlag & 1024) != 0 || (flag & 1 << 12) != 0;
    }

    public boolean isSupportNfcOpen() {
        return (flag & 1 << 4) != 0 || (keyFlag & 1) != 0;
    }

    public boolean isOncePassword() {
        return (flag & 1 << 3) != 0 || (keyFlag & 1 << 6) != 0;
    }

    public boolean isSupportMulti() {
        return (keyFlag & 1 << 9) != 0 || (flag & 1 << 10) != 0;
    }

    /**
     * Reads only flag bit 1 (value 2); keyFlag plays no part in this check.
     */
    public boolean isSupportTalk() {
        return (flag & 1 << 1) != 0;
    }

    public boolean isSupportFinger() {
        return (keyFlag & 1 << 1) != 0 || (flag & 1 << 5) != 0;
    }

    public boolean isSupportRemote() {
        return (flag & 1 << 2) != 0 || (keyFlag & 1 << 7) != 0;
    }

    public boolean isSupportXinDun() {
        return (keyFlag & 1 << 4) != 0 || (flag & 1 << 8) != 0;
    }

    public boolean isSupportBeacon() {
        return (keyFlag & 1 << 3) != 0 || (flag & 1 << 7) != 0;
    }

    public boolean isSupportQrcode() {
        // The same bit position, 15 (32768), is tested in both keyFlag and flag.
        return (keyFlag & 1 << 15) != 0 || (flag & 1 << 15) != 0;
    }

    public boolean isSupportShuangMo() {
        return (keyFlag & 1 << 12) != 0 || (flag & 1 << 13) != 0;
    }

    /**
     *
     * 远程开锁距离限制
     * 门禁按传入距离限制，其他按5000米限制
     *  如果锁无经纬度：50001
     *  如果当前无定位：-1
     *
     */
    public ProximityUtils.DistanceResult isRemoteLimit(LatLng curLatLng, int loops) {
        double lockLatitude = latitude, lockLongitude = longitude;
        ProximityUtils.DistanceResult result = null;
        // A null position, or one at exactly 0 and 0, counts as no fix and yields false with
        // distance -1, before the lock's own coordinates are looked at.
        if (curLatLng == null || (curLatLng.latitude == 0 && curLatLng.longitude == 0)) {
            result = new ProximityUtils.DistanceResult(false, -1);
        } else {
            // A lock with no stored position yields true with the fixed distance 50001, a value
            // above the 5000 limit used below.
            if (lockLatitude == 0 && lockLongitude == 0) {
                result = new ProximityUtils.DistanceResult(true, 50001);
            } else {
                double distance = ProximityUtils.getDistance(new LatLng(lockLatitude, lockLongitude),
                        curLatLng);
                // Gates are compared against the caller's loops value and other types against
                // 5000, with equality counting as within. For example, a gate with loops 300 at
                // distance 250 gives true and 250, while a non-gate at 6000 gives false and 6000.
                if (isGate()) {
                    if (distance <= loops) {
                        result = new ProximityUtils.DistanceResult(true, distance);
                    } else {
                        result = new ProximityUtils.DistanceResult(false, distance);
                    }
                } else {
                    if (distance <= 5000.0) {
                        result = new ProximityUtils.DistanceResult(true, distance);
                    } else {
                        result = new ProximityUtils.DistanceResult(false, distance);
                    }
                }
            }
        }
        // Every branch assigns result, so the returned value is never null.
        return result;
    }

    @Override
    public String toString() {
        return " cipher = " + cipher + " mac = " + mac + " isTerminusKey = " + isTerminusKey + " name = " + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order that the Parcel constructor reads back one for one, so
        // adding, removing or reordering a field here must be mirrored there, or later values land
        // in the wrong fields. Booleans go out as single bytes, 1 or 0.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cipher);
        dest.writeString(this.mac);
        dest.writeByte(this.isBLEDevice ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rssi);
        dest.writeInt(this.type);
        dest.writeByte(this.isTerminusKey ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShareable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.authType);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.houseId);
        dest.writeString(this.userFrom);
        dest.writeString(this.userFromName);
        dest.writeInt(this.remoteSort);
        dest.writeInt(this.remoteState);
        dest.writeString(this.remoteChipId);
        dest.writeLong(this.createTime);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeLong(this.flag);
        dest.writeInt(this.keyFlag);
        dest.writeInt(this.featureBits);
        dest.writeInt(this.functionBits);
        dest.writeByte(this.isNeedCheckIn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDSOpened ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keyChainProduct ? (byte) 1 : (byte) 0);
        dest.writeInt(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.version);
        dest.writeInt(this.beaconRssi);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.IsLimitOpen);
    }

    /**
     * Android looks up this public static field by name when it rebuilds a KeyBean from a Parcel.
     */
    public static final Creator<KeyBean> CREATOR = new KeyBeanCreator();

    @Override
    public boolean difference(KeyBean other, boolean isContent) {
        boolean isDifference = true;
        // other.id must be non-null, since equals is called on it.
        if (other.id.equals(id)) {
            isDifference = false;// 这里仅比较id 相同时 认为是相同的item
        }

        return isDifference;
    }

    public static class RemoteSortComparator implements Comparator<KeyBean> {

        @Override
        public int compare(KeyBean lhs, KeyBean rhs) {
            return lhs.remoteSort - rhs.remoteSort;
        }
    }

    /**
     * Orders by rssi ascending, so -80 sorts before -40.
     */
    public static class RssiComparator implements Comparator<KeyBean> {

        @Override
        public int compare(KeyBean lhs, KeyBean rhs) {
            return lhs.rssi - rhs.rssi;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a KeyBean, even with
        // the same id.
        if (object == null || KeyBean.class != object.getClass()) {
            return false;
        }

        KeyBean keyBean = (KeyBean) object;

        // Two keys whose ids are both null count as equal; otherwise the ids are compared with
        // String.equals.
        return id != null ? id.equals(keyBean.id) : keyBean.id == null;

    }

    @Override
    public int hashCode() {
        // Hashes only id, which keeps it consistent with equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, booleans as bytes where nonzero
     * means true.
     */
    protected KeyBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cipher = in.readString();
        this.mac = in.readString();
        this.isBLEDevice = in.readByte() != 0;
        this.rssi = in.readInt();
        this.type = in.readInt();
        this.isTerminusKey = in.readByte() != 0;
        this.isShareable = in.readByte() != 0;
        this.authType = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.houseId = in.readString();
        this.userFrom = in.readString();
        this.userFromName = in.readString();
        this.remoteSort = in.readInt();
        this.remoteState = in.readInt();
        this.remoteChipId = in.readString();
        this.createTime = in.readLong();
        this.isShow = in.readByte() != 0;
        this.flag = in.readLong();
        this.keyFlag = in.readInt();
        this.featureBits = in.readInt();
        this.functionBits = in.readInt();
        this.isNeedCheckIn = in.readByte() != 0;
        this.isDSOpened = in.readByte() != 0;
        this.keyChainProduct = in.readByte() != 0;
        this.groupId = in.readInt();
        this.groupName = in.readString();
        this.version = in.readString();
        this.beaconRssi = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.IsLimitOpen = in.readInt();
    }
}
