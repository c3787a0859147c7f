/*
 * Holds a village record whose components are a list of ServiceBean entries. Gson key annotations
 * map it from JSON, and it travels between Android components as a Parcelable. Both parcel paths
 * handle its six values in one fixed order.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomServiceInfo implements Parcelable {
    @SerializedName("Zip")
    public String dataFingerprint;
    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("VillageType")
    public int villageType;
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("Components")
    public List<ServiceBean> itemList;

    /**
     * Has no JSON key annotation, unlike the fields above, yet it is still parcelled, as the last
     * value.
     */
    public int villageSize;

    /**
     * Sets only villageId; the other fields keep their Java defaults (null or 0) until assigned.
     */
    public CustomServiceInfo(String villageId) {
        this.villageId = villageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the Parcel constructor field for field; changing one
     * side only shifts every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dataFingerprint);
        dest.writeString(this.villageId);
        dest.writeInt(this.villageType);
        dest.writeString(this.villageName);
        dest.writeTypedList(this.itemList);
        dest.writeInt(this.villageSize);
    }

    protected CustomServiceInfo(Parcel in) {
        this.dataFingerprint = in.readString();
        this.villageId = in.readString();
        this.villageType = in.readInt();
        this.villageName = in.readString();
        // Each ServiceBean is rebuilt through ServiceBean.CREATOR, the read side of writeTypedList
        // above.
        this.itemList = in.createTypedArrayList(ServiceBean.CREATOR);
        this.villageSize = in.readInt();
    }

    public static final Creator<CustomServiceInfo> CREATOR = new CustomServiceInfoCreator();
}
