/*
 * Models a residential community read from JSON. Its houses serve as the child items of an
 * expandable list group and as the basis of ListDiffUtils comparison. getAllKeys collects every
 * house's keys, using each house's in-memory list when it has entries and otherwise loading them
 * from LockDatabase. getKeyCount sums the stored key count of each house instead. The object is
 * Parcelable, but only part of its state crosses the Parcel.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.adapter.ExpandableGroup;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.util2.ListDiffUtils;

import java.util.ArrayList;
import java.util.List;

public class VillageBean implements Parcelable,ExpandableGroup<HouseBean>,
        ListDiffUtils.Differentiable<VillageBean> {
    /**
     * 小区ID
     */
    @SerializedName("Id")
    public String id;

    /**
     * 小区名称
     */
    @SerializedName("Name")
    public String name;

    /**
     * Stays -1 when the JSON has no Latitude, because Gson keeps initializer values when the class
     * has a no-argument constructor. The same holds for longitude and type.
     */
    @SerializedName("Latitude")
    public double latitude = -1;

    @SerializedName("Longitude")
    public double longitude = -1;

    @SerializedName("ProvinceName")
    public String provinceName;

    @SerializedName("CityName")
    public String cityName;

    @SerializedName("Address")
    public String address;

    @SerializedName("ContactNumber")
    public String contactNumber;


    @SerializedName("Type")
    public int type = -1;

    /**
     * Starts as an empty list, so the loops in getAllKeys and getKeyCount run zero times when the
     * JSON has no Houses field.
     */
    @SerializedName("Houses")
    public ArrayList<HouseBean> houses = new ArrayList<>();

    @SerializedName("IsNeedCheckIn")
    public boolean isNeedCheckIn;

    @SerializedName("IsSmartOffice")
    public int isSmartOffice;

    public String recommend = "0";

    public boolean chooseByUser;

    public String dataFingerprint;

    public ArrayList<KeyBean> getAllKeys() {
        ArrayList<KeyBean> listKeys = new ArrayList<>();

        for (int i = 0; i < houses.size(); i++) {
            // A house with a null or empty in-memory key list has its keys loaded from
            // LockDatabase by its key ids and house id. Otherwise the in-memory list is used as it
            // is.
            if (houses.get(i).keyBeanList == null || houses.get(i).keyBeanList.size() == 0) {
                listKeys.addAll(LockDatabase.getInstance().loadKeys(houses.get(i).keyIds, houses.get(i).id,
                        true));
            } else {
                listKeys.addAll(houses.get(i).keyBeanList);
            }
        }
        return listKeys;
    }

    public int getKeyCount() {
        int num = 0;
        for (int i = 0; i < houses.size(); i++) {
            // Adds up each house's keyCount field rather than counting loaded keys, so the total
            // can differ from getAllKeys().size().
            num += houses.get(i).keyCount;
        }
        return num;
    }

    public VillageBean() {
    }

    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel has null here.
     */
    public KeyBean keyBean;

    @Override
    public String toString() {
        return "VillageBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", address='" + address + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                ", type=" + type +
                ", houses=" + houses +
                ", isNeedCheckIn=" + isNeedCheckIn +
                ", recommend='" + recommend + '\'' +
                ", chooseByUser=" + chooseByUser +
                ", dataFingerprint='" + dataFingerprint + '\'' +
                ", isSmartOffice=" + isSmartOffice +
                ", keyBean=" + keyBean +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.address);
        dest.writeString(this.contactNumber);
        dest.writeInt(this.type);
        // Each house is written through HouseBean's own writeToParcel. The constructor reads the
        // list back with HouseBean.CREATOR.
        dest.writeTypedList(this.houses);
        dest.writeByte(this.isNeedCheckIn ? (byte) 1 : (byte) 0);
        dest.writeString(this.recommend);
        dest.writeByte(this.chooseByUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.dataFingerprint);
    }

    @Override
    public List<HouseBean> getItems() {
        return houses;
    }

    @Override
    public boolean difference(VillageBean data, boolean mid) {

        // Two villages differ when their ids differ, or when ListDiffUtils.subtractItems over the
        // two house lists returns any item; mid is passed through unchanged. data.id is
        // dereferenced, so data must have a non-null id.
        return !data.id.equals(id) || ListDiffUtils.subtractItems(data.houses, houses, mid).size() > 0;
    }

    public Object getTag() {
        return null;
    }

    protected VillageBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.address = in.readString();
        this.contactNumber = in.readString();
        this.type = in.readInt();
        this.houses = in.createTypedArrayList(HouseBean.CREATOR);
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        this.isNeedCheckIn = in.readByte() != 0;
        this.recommend = in.readString();
        this.chooseByUser = in.readByte() != 0;
        this.dataFingerprint = in.readString();
    }

    /**
     * Android rebuilds instances through this; VillageBeanCreator calls the protected Parcel
     * constructor.
     */
    public static final Creator<VillageBean> CREATOR = new VillageBeanCreator();

    @Override
    public String getName() {
        return name;
    }
}
