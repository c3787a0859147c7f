/*
 * Describes a reservation contact, either a person or a company. It uses Gson-mapped fields, plus
 * mKind and mTitleName, which only the title constructor and the Parcel constructor set. The
 * transient flags for chosen, open and last position are skipped by Gson's default handling of
 * transient fields, and they are not written to a Parcel, so they come back false after
 * unparcelling. equals identifies a contact by its details rather than by mId.
 */
package com.dorsario.lock.lanyuan.station.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 预约对应的联系人类定义
 */

public class ScheduledPartyBean implements android.os.Parcelable {

    //个人类型
    public static final int PERSON = 0;
    //公司类型
    public static final int COMPANY = 1;

    //组   title显示用
    public static final int GROUP = 0;
    //子条目 content显示用
    public static final int CHILD = 1;

    /**
     * Compared against the PERSON and COMPANY constants in the sense of its comments. A title row
     * created by the second constructor has -1 here.
     */
    @SerializedName("Type")
    public int mType;
    @SerializedName("Id")
    public String mId;
    //接口用id
    @SerializedName("UserId")
    public String mUserId;
    @SerializedName("UserName")
    public String mUserName;
    @SerializedName("Phone")
    public String mPhone;
    @SerializedName("CompanyNo")
    public String mCompanyNo;
    @SerializedName("CompanyName")
    public String mCompanyName;

    public int mKind;
    public String mTitleName;

    //是否选中
    public transient boolean mChosen;
    //是否展开
    public transient boolean mOpen;
    //是否为最后一个item
    public transient boolean mLastPosition;

    public ScheduledPartyBean() {
    }

    //no id
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ScheduledPartyBean)) {
            return false;
        }

        // Name, phone, user id and type are compared first. Company name and number follow with
        // TextUtils.equals, which treats two nulls as equal. mId, mKind, mTitleName and the
        // transient flags are never compared, so two records that differ only in those count as
        // equal.
        ScheduledPartyBean temp = (ScheduledPartyBean) object;
        //equal name
        if (!temp.mUserName.equals(this.mUserName)) {
            return false;
        }
        //equal phone
        if (!temp.mPhone.equals(this.mPhone)) {
            return false;
        }
        //equal userId
        if (!temp.mUserId.equals(this.mUserId)) {
            return false;
        }
        //equal type
        if (temp.mType != this.mType) {
            return false;
        }
        //equal company
        return TextUtils.equals(temp.mCompanyName, this.mCompanyName)
            &&TextUtils.equals(temp.mCompanyNo, this.mCompanyNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitleName() {
        return mTitleName;
    }

    /**
     * Writes nine values in a fixed order, which the Parcel constructor must mirror. The transient
     * flags are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mId);
        dest.writeString(mUserId);
        dest.writeString(mUserName);
        dest.writeString(mPhone);
        dest.writeString(mCompanyNo);
        dest.writeString(mCompanyName);
        dest.writeInt(mKind);
        dest.writeString(mTitleName);
    }

    //构造一个title备用
    public ScheduledPartyBean(String tittle, int kind) {
        // Every contact field is filled with "-1" and the type with -1. Because of this, the
        // String.equals calls in equals find non-null values on a title row.
        mTitleName = tittle;
        mKind = kind;
        mType = -1;
        mId = "-1";
        mUserId = "-1";
        mUserName = "-1";
        mPhone = "-1";
        mCompanyName = "-1";
        mCompanyNo = "-1";
    }

    /**
     * Reads the values in the same order writeToParcel wrote them: type, id, user id, name, phone,
     * company number, company name, kind, title.
     */
    protected ScheduledPartyBean(Parcel in) {
        mType = in.readInt();
        mId = in.readString();
        mUserId = in.readString();
        mUserName = in.readString();
        mPhone = in.readString();
        mCompanyNo = in.readString();
        mCompanyName = in.readString();
        mKind = in.readInt();
        mTitleName = in.readString();
    }

    /**
     * Android finds this public static CREATOR field, and it is backed by
     * ScheduledPartyBeanCreator.
     */
    public static final Creator<ScheduledPartyBean> CREATOR = new ScheduledPartyBeanCreator();
}
