/*
 * Describes a city from JSON: its id, name, coordinates and whether applying without a lock is
 * allowed. It also derives an uppercase index letter for grouping cities alphabetically. The
 * letter is computed lazily from the name's first character via PinyinUtil and cached in
 * sortLetter. Because sortLetter is parcelled, a copy keeps the cached value.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CityBean implements Parcelable {
    @SerializedName(value = "Id")
    public String id;
    @SerializedName(value = "Name")
    public String name;
    @SerializedName(value = "IsApplyWithoutLock")
    public boolean canApply;
    @SerializedName(value = "Latitude")
    public double latigude;
    @SerializedName(value = "Longitude")
    public double longitude;
    public String sortLetter;

    private void getSort(String str) {

        if (TextUtils.isEmpty(str)) {
            return;
        }

        String pinyin = com.dorsario.lock.util2.PinyinUtil.toPinyin(str.charAt(0));
        String sortStr = pinyin.substring(0, 1).toUpperCase();

        if (sortStr.matches("[A-Z]")) { // 如果是英文字母(不区分大小写)
            sortLetter = sortStr;
        } else {
            sortLetter = "#";
        }


    }

    /**
     * 获取排序的字母
     */
    public String getSortLetter() {

        // Computed only once per instance. A null result for an empty name is not cached, so the
        // next call tries again.
        if (sortLetter == null) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            String pinyin = com.dorsario.lock.util2.PinyinUtil.toPinyin(name.charAt(0));
            String sortStr = pinyin.substring(0, 1).toUpperCase();

            // For example, pinyin starting with "b" gives "B", while pinyin starting with a digit
            // or any other non-letter gives "#".
            if (sortStr.matches("[A-Z]")) { // 如果是英文字母(不区分大小写)
                sortLetter = sortStr;
            } else {
                sortLetter = "#";
            }
        }
        return sortLetter;
    }


    public CityBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Booleans are parcelled as a byte, 1 for true, and any non-zero byte reads back as true.
        dest.writeByte(this.canApply ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.latigude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.sortLetter);
    }

    protected CityBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.canApply = in.readByte() != 0;
        this.latigude = in.readDouble();
        this.longitude = in.readDouble();
        this.sortLetter = in.readString();
    }

    public static final Creator<CityBean> CREATOR = new CityBeanCreator();
}
