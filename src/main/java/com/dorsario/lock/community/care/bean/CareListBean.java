/*
 * Holds one care-list entry. Gson fills it from the JSON keys named in the SerializedName
 * annotations, and Parcel carries it between Android components. All ten fields are strings, and
 * each one is written and read in a single fixed order.
 */
package com.dorsario.lock.community.care.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CareListBean implements Parcelable {

    @SerializedName("Id")
    public String id;//关怀Id
    @SerializedName("Fphone")
    public String fPhone;
    @SerializedName("Cphone")
    public String cPhone;
    @SerializedName("NickName")
    public String nickName;//昵称
    @SerializedName("Status")
    public String status;//状态
    @SerializedName("Starttime")
    public String startTime;//开始时间
    @SerializedName("Endtime")
    public String endTime;//结束时间
    @SerializedName("Tag")
    public String tag;
    @SerializedName("LastOpenTime")
    public String lastOpenTime;//上一次开门时间
    @SerializedName("IsDelete")
    public String isDelete;//是否删除

    /**
     * Gson uses this no-argument constructor when it exists and then sets the annotated fields.
     */
    public CareListBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only would shift every later value into the wrong field.
     */
    protected CareListBean(Parcel in) {
        id = in.readString();
        fPhone = in.readString();
        cPhone = in.readString();
        nickName = in.readString();
        status = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        tag = in.readString();
        lastOpenTime = in.readString();
        isDelete = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, and it builds
     * instances through the protected Parcel constructor.
     */
    public static final Creator<CareListBean> CREATOR = new CareListBeanCreator();

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(fPhone);
        dest.writeString(cPhone);
        dest.writeString(nickName);
        dest.writeString(status);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(tag);
        dest.writeString(lastOpenTime);
        dest.writeString(isDelete);
    }
}
