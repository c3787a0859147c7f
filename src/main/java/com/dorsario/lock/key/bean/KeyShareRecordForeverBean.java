/*
 * Describes one key-sharing record whose fields are all strings mapped from lower-camel JSON keys.
 * It is built from a JSON string by parse or carried across a Parcel, where the ten fields are
 * written and read in the same order. Date-times such as shareDateTime stay as the raw strings the
 * JSON supplies.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.library.util.GsonHolder;

public class KeyShareRecordForeverBean implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("keyName")
    public String keyName;//钥匙名称
    @SerializedName("userTo")
    public String userTo;//持有者id
    @SerializedName("userForm")
    public String userForm;//共享者id
    @SerializedName("userToName")
    public String userToName;//持有者名称
    @SerializedName("shareDateTime")
    public String shareDateTime;//分享时间
    @SerializedName("shareMemo")
    public String shareMemo;//备注
    @SerializedName("keyType")//司机钥匙（{type:lock}）或房屋钥匙（{type:room}）
    public String keyType;
    /**
     * Kept as a String, so callers compare against "0" or "1" rather than numbers.
     */
    @SerializedName("shareType")//分享类型，0转实名钥匙，1 永久钥匙
    public String shareType;
    @SerializedName("authorizationDateTime")//授权时间
    public String authorizationDateTime;


    public KeyShareRecordForeverBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ten strings in a fixed order; the Parcel constructor reads them back in exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.keyName);
        dest.writeString(this.userTo);
        dest.writeString(this.userForm);
        dest.writeString(this.userToName);
        dest.writeString(this.shareDateTime);
        dest.writeString(this.shareMemo);
        dest.writeString(this.keyType);
        dest.writeString(this.shareType);
        dest.writeString(this.authorizationDateTime);
    }

    protected KeyShareRecordForeverBean(Parcel in) {
        this.id = in.readString();
        this.keyName = in.readString();
        this.userTo = in.readString();
        this.userForm = in.readString();
        this.userToName = in.readString();
        this.shareDateTime = in.readString();
        this.shareMemo = in.readString();
        this.keyType = in.readString();
        this.shareType = in.readString();
        this.authorizationDateTime = in.readString();
    }

    /**
     * Parses with the shared Gson instance from GsonHolder. Any exception is printed and
     * swallowed, so malformed JSON yields null and callers must null-check the result.
     */
    public static KeyShareRecordForeverBean parse(String json) {
        KeyShareRecordForeverBean keyBeen = null;
        try {
            // Fields absent from the JSON stay null, since every field here is a String.
            keyBeen = GsonHolder.getDefault().fromJson(json, KeyShareRecordForeverBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyBeen;
    }
    public static final Parcelable.Creator<KeyShareRecordForeverBean> CREATOR = new KeyShareRecordForeverBeanCreator();
}
