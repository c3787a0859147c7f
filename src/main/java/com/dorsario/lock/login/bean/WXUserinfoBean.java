/*
 * Combines the fields of WeChat's OAuth token reply and its user profile reply in one Gson-mapped
 * type, plus countryCode. countryCode has no annotation, so Gson matches it by field name. The
 * object travels through a Parcel with WXUserinfoBeanCreator.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 微信用户资料
 */

public class WXUserinfoBean implements Parcelable {


    /**
     * Stays 0 when a reply carries no errcode.
     */
    @SerializedName("errcode")
    public int errcode;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires_in")
    public int expiresIn;
    @SerializedName("refresh_token")
    public String refreshToken;
    //授权用户唯一标识用户唯一标识
    @SerializedName("openid")
    public String openid;
    //用户授予的权限
    @SerializedName("scope")
    public String scope;
    //用户统一标识。针对一个微信开放平台帐号下的应用，同一用户的unionid是唯一的
    @SerializedName("unionid")
    public String unionid;
    //普通用户昵称
    @SerializedName("nickname")
    public String nickname;
    /**
     * Boxed Integer, so a missing sex key stays null. writeValue and readValue carry that null
     * through the Parcel, which writeInt could not.
     */
    @SerializedName("sex")
    public Integer sex;
    //普通用户个人资料填写的省份
    @SerializedName("province")
    public String province;
    //普通用户个人资料填写的城市
    @SerializedName("city")
    public String city;
    //国家，如中国为CN
    @SerializedName("country")
    public String country;
    //用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空
    @SerializedName("headimgurl")
    public String headimgurl;
    //语言
    @SerializedName("language")
    public String language;

    public String countryCode;

    public WXUserinfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes language, city, province and country in an order that differs from their declaration
     * but matches the Parcel constructor. The two must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
        dest.writeString(this.accessToken);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
        dest.writeString(this.openid);
        dest.writeString(this.scope);
        dest.writeString(this.unionid);
        dest.writeString(this.nickname);
        dest.writeValue(this.sex);
        dest.writeString(this.language);
        dest.writeString(this.city);
        dest.writeString(this.province);
        dest.writeString(this.country);
        dest.writeString(this.headimgurl);
        dest.writeString(this.countryCode);
    }

    protected WXUserinfoBean(Parcel in) {
        this.errcode = in.readInt();
        this.errmsg = in.readString();
        this.accessToken = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
        this.openid = in.readString();
        this.scope = in.readString();
        this.unionid = in.readString();
        this.nickname = in.readString();
        // Cast back from Object; it returns null where null was written.
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.language = in.readString();
        this.city = in.readString();
        this.province = in.readString();
        this.country = in.readString();
        this.headimgurl = in.readString();
        this.countryCode = in.readString();
    }

    public static final Creator<WXUserinfoBean> CREATOR = new WXUserinfoBeanCreator();
}
