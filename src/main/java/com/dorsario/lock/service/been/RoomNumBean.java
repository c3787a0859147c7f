/*
 * Holds a room number in two string forms with a check flag. All three go through a Parcel as
 * Number, then NumberStr, then a 1/0 byte for the flag.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomNumBean implements Parcelable {
    private String Number;
    private String NumberStr;
    // 是否选中
    private boolean isCheck;

    /**
     * The only constructor in this class. It reads the fields in the order writeToParcel writes
     * them, and any nonzero flag byte reads as checked.
     */
    protected RoomNumBean(Parcel in) {
        Number = in.readString();
        NumberStr = in.readString();
        isCheck = in.readByte() != 0;
    }

    public String getNumber() {
        return Number;
    }

    public String getNumberStr() {
        return NumberStr;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setNumberStr(String numberStr) {
        NumberStr = numberStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Number);
        dest.writeString(this.NumberStr);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<RoomNumBean> CREATOR = new RoomNumBeanCreator();
}
