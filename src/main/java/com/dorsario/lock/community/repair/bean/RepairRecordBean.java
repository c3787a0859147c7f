/*
 * Holds one repair request record, filled by Gson from the JSON keys in the annotations, and lets
 * it be passed through an Android Parcel. writeToParcel writes every field in a fixed order, and
 * the Parcel constructor reads them back in that same order. CREATOR hands unparcelling to that
 * constructor, and the nested personnel and reply list are parcelled through their own types.
 */
package com.dorsario.lock.community.repair.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.user.query.bean.MendReplyBean;
import com.dorsario.lock.user.query.bean.PersonnelBean;

import java.util.List;

public class RepairRecordBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("HouseName")
    public String houseName;
    @SerializedName("MendType")
    public int mendType;//报修类型

    @SerializedName("Name")
    public String name;
    @SerializedName("Phone")
    public String phone;
    @SerializedName("Describe")
    public String describe;
    @SerializedName("Pictures")
    public String pictures;

    @SerializedName("Status")
    public int status;
    @SerializedName("CreateDateTime")
    public long createDateTime;
    @SerializedName("PayType")
    public int payType;

    @SerializedName("Personnel")
    public PersonnelBean personnel;//服务人员信息
    @SerializedName("MendReply")
    public List<MendReplyBean> mendReply;//维修验收信息
    /**
     * The public no-argument constructor builds an empty instance that Gson or a caller can fill.
     */
    public RepairRecordBean(){}

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so this write order must match the read order in the
        // Parcel constructor exactly; changing only one side shifts every later field.
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.villageId);
        dest.writeString(this.villageName);
        dest.writeString(this.houseName);
        dest.writeInt(this.mendType);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.describe);
        dest.writeString(this.pictures);
        dest.writeInt(this.status);
        dest.writeLong(this.createDateTime);
        dest.writeInt(this.payType);
        // The class name is written along with the object so the reader can find PersonnelBean's
        // creator.
        dest.writeParcelable(this.personnel, 0);
        // The list is written as a count followed by each element, and createTypedArrayList reads
        // it back in the same shape.
        dest.writeTypedList(this.mendReply);
    }

    /**
     * Protected so that it is reached through CREATOR instead of being called directly.
     */
    protected RepairRecordBean(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.villageId = in.readString();
        this.villageName = in.readString();
        this.houseName = in.readString();
        this.mendType = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.describe = in.readString();
        this.pictures = in.readString();
        this.status = in.readInt();
        this.createDateTime = in.readLong();
        this.payType = in.readInt();
        // The class loader lets the written class name be resolved back to PersonnelBean.
        this.personnel = in.readParcelable(PersonnelBean.class.getClassLoader());
        this.mendReply = in.createTypedArrayList(MendReplyBean.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<RepairRecordBean> CREATOR = new RepairRecordCreator();
}
