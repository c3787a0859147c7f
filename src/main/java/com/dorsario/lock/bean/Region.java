/*
 * Represents one node of a province, city or area tree. Gson fills it from JSON, where each node's
 * children sit under Next. Converting to and from the Province, City and Area beans copies only
 * the name and code. The select flag is UI state held only in memory: it is transient, so Gson
 * skips it, and it is not written to the Parcel.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Region implements Parcelable {
    /**
     * This field accepts ProvinceName, CityName or AreaName, so one class parses every level of
     * the tree; the code field below does the same with the code keys.
     */
    private
    @SerializedName(alternate = {"CityName", "AreaName"}, value = "ProvinceName")
    String mRegionName;

    private
    @SerializedName(alternate = {"CityCode", "AreaCode"}, value = "ProvinceCode")
    String mRegionCode;

    /**
     * Child nodes of this region; the field stays null when the JSON has no Next key.
     */
    private
    @SerializedName("Next")
    List<Region> mChildrenRegion;

    private transient boolean select;//是否选中

    /**
     * The factory methods copy only the name and code, so the child list of the new region stays
     * null.
     */
    public static Region fromProvince(Province province) {
        return new Region(province.getName(), province.getCode());
    }

    public static Region fromCity(City city) {
        return new Region(city.getName(), city.getCode());
    }

    public static Region fromArea(Area area) {
        return new Region(area.getName(), area.getCode());
    }

    private Region(String regionName, String regionCode) {
        mRegionName = regionName;
        mRegionCode = regionCode;
    }

    /**
     * The to* methods drop the children and the select flag, so a round trip through them keeps
     * only the name and code.
     */
    public Province toProvince() {
        Province province = new Province();
        province.setName(mRegionName);
        province.setCode(mRegionCode);
        return province;
    }

    public City toCity() {
        City city = new City();
        city.setName(mRegionName);
        city.setCode(mRegionCode);
        return city;
    }

    public Area toArea() {
        Area area = new Area();
        area.setName(mRegionName);
        area.setCode(mRegionCode);
        return area;
    }

    public List<Region> getChildrenRegion() {
        return mChildrenRegion;
    }

    public void setChildrenRegion(List<Region> childrenRegion) {
        mChildrenRegion = childrenRegion;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode(String regionCode) {
        mRegionCode = regionCode;
    }

    public String getRegionName() {
        return mRegionName;
    }

    public void setRegionName(String regionName) {
        mRegionName = regionName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "Region{" +
                "mRegionName='" + mRegionName + '\'' +
                ", mRegionCode='" + mRegionCode + '\'' +
                ", mChildrenRegion=" + mChildrenRegion +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Region)) return false;

        Region region = (Region) o;

        return (getRegionName() != null ? getRegionName().equals(region.getRegionName()) : region.getRegionName() == null)
                && (getRegionCode() != null ? getRegionCode().equals(region.getRegionCode()) : region.getRegionCode() == null);
    }

    @Override
    public int hashCode() {
        int result = getRegionName() != null ? getRegionName().hashCode() : 0;
        result = 31 * result + (getRegionCode() != null ? getRegionCode().hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRegionName);
        dest.writeString(this.mRegionCode);
        // Children are written recursively. writeTypedList records a null list as -1, which
        // createTypedArrayList turns back into null, so a leaf keeps its null child list after
        // parceling.
        dest.writeTypedList(this.mChildrenRegion);
    }

    protected Region(Parcel in) {
        this.mRegionName = in.readString();
        this.mRegionCode = in.readString();
        this.mChildrenRegion = in.createTypedArrayList(Region.CREATOR);
    }

    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
