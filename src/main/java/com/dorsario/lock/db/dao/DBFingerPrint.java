/*
 * Holds one stored fingerprint of a device identified by its MAC address, with its page and slot
 * number, availability and existence flags, and a display name. The four-argument constructor
 * derives the string id from MAC, page and slot. The seven-argument constructor takes every field
 * as given and is what DBFingerPrintDao uses when loading rows. writeToParcel and the Parcel
 * constructor move all seven fields in one fixed order so the object can be passed through a
 * Parcel.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DBFingerPrint implements Parcelable {

    /**
     * Parcelable requires this static CREATOR field; Android uses it to rebuild instances from a
     * Parcel.
     */
    public static final Creator<DBFingerPrint> CREATOR = new DBFingerPrintCreator();

    /**
     * 组成: mac + 页序号 + 指纹序号
     */
    private String FingerPrintId;

    /**
     * Numeric fields are boxed Integers so a NULL database column or a null written to a Parcel
     * comes back as null rather than 0.
     */
    private Integer Index;
    private Integer PageIndex;

    private Integer IsAvailable;
    private String Name;
    private Integer IsExist;

    private String Mac;


    public DBFingerPrint() {
    }

    public String getFingerPrintId() {
        return this.FingerPrintId;
    }

    public Integer getIndex() {
        return this.Index;
    }

    public Integer getIsAvailable() {
        return this.IsAvailable;
    }

    public Integer getIsExist() {
        return this.IsExist;
    }

    public String getMac() {
        return this.Mac;
    }

    public String getName() {
        return this.Name;
    }

    public Integer getPageIndex() {
        return this.PageIndex;
    }

    public void setFingerPrintId(String FingerPrintId) {
        this.FingerPrintId = FingerPrintId;
    }

    public void setIndex(Integer Index) {
        this.Index = Index;
    }

    public void setIsAvailable(Integer IsAvailable) {
        this.IsAvailable = IsAvailable;
    }

    public void setIsExist(Integer IsExist) {
        this.IsExist = IsExist;
    }

    public void setMac(String Mac) {
        this.Mac = Mac;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPageIndex(Integer PageIndex) {
        this.PageIndex = PageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FingerPrintId);
        // writeValue is used for the Integer fields instead of writeInt so a null survives the
        // round trip; strings go through writeString, which also accepts null.
        dest.writeValue(this.Index);
        dest.writeValue(this.PageIndex);
        dest.writeValue(this.IsAvailable);
        dest.writeString(this.Name);
        dest.writeValue(this.IsExist);
        dest.writeString(this.Mac);
    }


    public DBFingerPrint(String FingerPrintId) {
        this.FingerPrintId = FingerPrintId;
    }

    public DBFingerPrint(Integer Index, Integer PageIndex, String Name, String Mac) {
        // Example: Mac "AA:BB:CC:DD:EE:FF", PageIndex 2, Index 15 gives id "AABBCCDDEEFF00020015".
        // Numbers above 9999 widen past four digits, and a null Mac throws NullPointerException
        // here.
        String MacTemp = Mac.replace(":", "");
        this.FingerPrintId = MacTemp + String.format("%04d", PageIndex) + String.format("%04d", Index);
        this.Index = Index;
        this.PageIndex = PageIndex;
        // A record built this way starts with both flags set to 1; the stored Mac keeps its
        // colons, only the id drops them.
        this.IsAvailable = 1;
        this.Name = Name;
        this.IsExist = 1;
        this.Mac = Mac;
    }

    public DBFingerPrint(String FingerPrintId, Integer Index, Integer PageIndex,
                         Integer IsAvailable, String Name, Integer IsExist, String Mac) {
        this.FingerPrintId = FingerPrintId;
        this.Index = Index;
        this.PageIndex = PageIndex;
        this.IsAvailable = IsAvailable;
        this.Name = Name;
        this.IsExist = IsExist;
        this.Mac = Mac;
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them, using readValue for the
     * Integers to match writeValue.
     */
    protected DBFingerPrint(Parcel in) {
        this.FingerPrintId = in.readString();
        this.Index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.PageIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.IsAvailable = (Integer) in.readValue(Integer.class.getClassLoader());
        this.Name = in.readString();
        this.IsExist = (Integer) in.readValue(Integer.class.getClassLoader());
        this.Mac = in.readString();
    }
}
