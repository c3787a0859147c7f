/*
 * Holds one door or lift key: its lock data, its validity window and the outcome of the latest
 * open attempt. It travels between components as a Parcelable. Identity is the pair of id and
 * rowId, ordering uses rowId alone, and rowId -1 marks the empty key, both for EMPTY and after
 * release. Callers set the expire, overdue, disable and needNetwork flags, which are never written
 * to the parcel, so they read false on any copy rebuilt from one.
 */
package com.dorsario.lock.nfclibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ConciseNfcKey implements Parcelable, Comparable<ConciseNfcKey> {

  /**
   * 本地钥匙
   */
  public static final int SOURCE_LOCAL = 1;
  /**
   * 距离开门钥匙
   */
  public static final int SOURCE_DISTANCE = 2;
  /**
   * 访客权销
   */
  public static final int SOURCE_VILLAGE = 3;
  /**
   * 永久钥匙
   */
  public static final int SOURCE_FOREVER = 4;

  /**
   * 用户类型-电梯呼入
   */
  public final static int USER_LIFT_IN = 99;
  /**
   * 用户类型-电梯呼出
   */
  public final static int USER_LIFT_OUT = 100;


  /**
   * Shared sentinel from createEmpty, with rowId -1 and every other field at its default.
   */
  public static final ConciseNfcKey EMPTY = createEmpty();

  /**
   * Parcel uses this to rebuild keys through the protected Parcel constructor below.
   */
  public static final Creator<ConciseNfcKey> CREATOR = new ConciseNfcKeyCreator();

  /**
   * 表主键
   */
  public int rowId;

  /**
   * 锁id
   */
  public String id;
  /**
   * 对应钥匙标示
   */
  public String index;

  public String mac;
  public int isShow;
  public String uuid;
  public String floor;
  public String cipher;
  public String password;
  public String remoteChipId;
  public int type;
  public int authType;
  public int source;
  public long endUseTime;
  public long startUseTime;

  // 开门用 业务须求的字段
  public boolean openDoorSuccess;
  public String errorMessage;
  public boolean needNetwork;
  public long openDoorEndTime;
  public long openDoorStartTime;
  private boolean expire;
  private boolean overdue;
  private boolean disable;

  public ConciseNfcKey() {
  }

  public static ConciseNfcKey createEmpty() {
    return new ConciseNfcKey(-1);
  }

  private ConciseNfcKey(int rowId) {
    this.rowId = rowId;
  }

  /**
   * Both bounds are exclusive and compared in epoch seconds: with startUseTime 1000 and endUseTime
   * 2000, the key is valid from 1001 through 1999, but not at 1000 or 2000.
   */
  public boolean effectivePassword() {
    long currentSeconds = System.currentTimeMillis() / 1000;
    return startUseTime < currentSeconds && currentSeconds < endUseTime;
  }

  public boolean emptyPassword() {
    return TextUtils.isEmpty(password);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (o instanceof ConciseNfcKey) {
      ConciseNfcKey nfcKey = (ConciseNfcKey) o;
      // Both id and rowId must match, and two null ids count as equal. A released key therefore
      // equals EMPTY, since both have a null id and rowId -1.
      return TextUtils.equals(id, nfcKey.id) && rowId == nfcKey.rowId;
    }

    return false;
  }

  public boolean isDisable() {
    return disable;
  }

  public boolean isExpire() {
    return expire;
  }

  public boolean isForeverKey() {
    // 4 is SOURCE_FOREVER, so a forever key also counts as remote in isRemoteKey.
    return source == 4;
  }

  public boolean isLift() {
    return type == USER_LIFT_IN || type == USER_LIFT_OUT;
  }

  public boolean isLocalKey() {
    return source == SOURCE_LOCAL;
  }

  public boolean isNeedNetwork() {
    return needNetwork;
  }

  public void setNeedNetwork(boolean needNetwork) {
    this.needNetwork = needNetwork;
  }

  public boolean isOverdue() {
    return overdue;
  }

  public boolean isRemoteKey() {
    // Sources 2, 3 and 4 are remote and only 1 is local; any other value is neither.
    return source >= SOURCE_DISTANCE && source <= SOURCE_FOREVER;
  }

  public boolean isShow() {
    return isShow == 1;
  }

  /**
   * Clears only identity, mac, error and start time. Lock data, validity times and flags keep
   * their values.
   */
  public void release() {
    id = null;
    rowId = -1;
    mac = null;
    errorMessage = null;
    openDoorStartTime = 0;
  }

  public void setDisable(boolean disable) {
    this.disable = disable;
  }

  public void setExpire(boolean expire) {
    this.expire = expire;
  }

  public void setOverdue(boolean overdue) {
    this.overdue = overdue;
  }

  @Override
  public String toString() {
    return "id = " + id + " rowId = " + rowId + " mac = " + mac + " open = " + openDoorStartTime;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the read order in the Parcel constructor, field for field; a new
    // field goes at the same position in both.
    dest.writeInt(this.rowId);
    dest.writeString(this.id);
    dest.writeString(this.mac);
    dest.writeString(this.index);
    dest.writeString(this.uuid);
    dest.writeString(this.floor);
    dest.writeString(this.cipher);
    dest.writeString(this.password);
    dest.writeString(this.remoteChipId);
    dest.writeInt(this.type);
    dest.writeInt(this.authType);
    dest.writeInt(this.source);
    dest.writeInt(this.isShow);
    dest.writeLong(this.endUseTime);
    dest.writeLong(this.startUseTime);
    dest.writeLong(this.openDoorEndTime);
    dest.writeLong(this.openDoorStartTime);
    // Sent as one byte, 1 for true, and read back as true when the byte is non-zero.
    dest.writeByte(this.openDoorSuccess ? (byte) 1 : (byte) 0);
    dest.writeString(this.errorMessage);
  }

  @Override
  public int compareTo(ConciseNfcKey another) {
    // Sorts ascending by rowId through subtraction; for example, 3 against 7 gives -4, so 3 comes
    // first.
    return rowId - another.rowId;
  }

  protected ConciseNfcKey(Parcel in) {
    this.rowId = in.readInt();
    this.id = in.readString();
    this.mac = in.readString();
    this.index = in.readString();
    this.uuid = in.readString();
    this.floor = in.readString();
    this.cipher = in.readString();
    this.password = in.readString();
    this.remoteChipId = in.readString();
    this.type = in.readInt();
    this.authType = in.readInt();
    this.source = in.readInt();
    this.isShow = in.readInt();
    this.endUseTime = in.readLong();
    this.startUseTime = in.readLong();
    this.openDoorEndTime = in.readLong();
    this.openDoorStartTime = in.readLong();
    this.openDoorSuccess = in.readByte() != 0;
    this.errorMessage = in.readString();
  }
}
