/*
 * Holds one announcement row as a plain bean and lets it be passed between Android components as a
 * Parcelable. Its fields are the columns that DBAnnounceDao reads and writes, and the
 * eight-argument constructor takes them in the table's column order. The parcel format is
 * positional. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and CREATOR, a DBAnnounceCreator, rebuilds instances from a parcel.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公告
 */
public class DBAnnounce implements Parcelable {

    /** Id */
    private String Id;
    /** IsRead */
    private int IsRead;
    /** Title */
    private String Title;
    /** Content */
    private String Content;
    /** State */
    private int State;
    /** VillageId */
    private String VillageId;
    /** InsertTime */
    private long InsertTime;
    /** 数字签名 */
    private String Signature;

    public DBAnnounce() {
    }

    /**
     * Every other field keeps its Java default: null strings, and zero for IsRead, State and
     * InsertTime.
     */
    public DBAnnounce(String id) {
        this.Id = id;
    }

    /**
     * DBAnnounceDao.readEntity passes cursor columns 0 through 7 to these parameters by position,
     * so reordering them would put columns into the wrong fields without any error.
     */
    public DBAnnounce(String id, int IsRead, String title, String content, int state, String villageId, long insertTime, String signature) {
        this.Id = id;
        this.IsRead = IsRead;
        this.Title = title;
        this.Content = content;
        this.State = state;
        this.VillageId = villageId;
        this.InsertTime = insertTime;
        this.Signature = signature;
    }

    public String getContent() {
        return Content;
    }

    public String getId() {
        return Id;
    }

    public long getInsertTime() {
        return InsertTime;
    }

    public int getIsRead() {
        return IsRead;
    }

    public String getSignature() {
        return Signature;
    }

    public int getState() {
        return State;
    }

    public String getTitle() {
        return Title;
    }

    public String getVillageId() {
        return VillageId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setInsertTime(long insertTime) {
        InsertTime = insertTime;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public void setState(int state) {
        State = state;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setVillageId(String villageId) {
        VillageId = villageId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor reads the fields back in
        // exactly this sequence, so adding or moving a field means changing both places together.
        dest.writeString(this.Id);
        dest.writeInt(this.IsRead);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeInt(this.State);
        dest.writeString(this.VillageId);
        dest.writeLong(this.InsertTime);
        dest.writeString(this.Signature);
    }

    /**
     * Reads strings and primitives in the order writeToParcel wrote them; a mismatch here would
     * misread every field that comes after it.
     */
    protected DBAnnounce(Parcel in) {
        this.Id = in.readString();
        this.IsRead = in.readInt();
        this.Title = in.readString();
        this.Content = in.readString();
        this.State = in.readInt();
        this.VillageId = in.readString();
        this.InsertTime = in.readLong();
        this.Signature = in.readString();
    }

    public static final Creator<DBAnnounce> CREATOR = new DBAnnounceCreator();
}
