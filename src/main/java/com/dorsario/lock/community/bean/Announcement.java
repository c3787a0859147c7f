/*
 * Carries one announcement read from JSON by Gson, and createAnnounce turns it into a DBAnnounce
 * for the database layer. The same seven fields also travel through a Parcel. writeToParcel and
 * the Parcel constructor share one order, with insertTime written as a long and state as an int.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBAnnounce;

public class Announcement implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("Title")
    public String title;
    @SerializedName("InsertTime")
    public long insertTime;
    @SerializedName("Content")
    public String content;
    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("State")
    public int state;
    @SerializedName("Signature")
    public String signature;


    /**
     * Needed by code that creates the bean empty and fills the public fields afterwards.
     */
    public Announcement() {
    }


    /**
     * create a db-announcement from this announcement
     */
    public DBAnnounce createAnnounce() {
        // Copies all seven fields one by one into a new DBAnnounce. A field added to this class
        // must also get a setter call here, or it is missing from the database copy.
        DBAnnounce announce = new DBAnnounce();
        announce.setId(id);
        announce.setState(state);
        announce.setTitle(title);
        announce.setContent(content);
        announce.setSignature(signature);
        announce.setVillageId(villageId);
        announce.setInsertTime(insertTime);
        return announce;
    }


    /**
     * gets content
     */
    public String getContent() {
        return content;
    }


    /**
     * gets insert time
     */
    public long getInsertTime() {
        return insertTime;
    }


    /**
     * gets signature
     */
    public String getSignature() {
        return signature;
    }


    /**
     * gets title
     */
    public String getTitle() {
        return title;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, title, insertTime, content, villageId, state, signature, and it must
        // match the Parcel constructor. The primitive types must match too: reading an int where a
        // long was written misaligns every later field.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.insertTime);
        dest.writeString(this.content);
        dest.writeString(this.villageId);
        dest.writeInt(this.state);
        dest.writeString(this.signature);
    }


    protected Announcement(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.insertTime = in.readLong();
        this.content = in.readString();
        this.villageId = in.readString();
        this.state = in.readInt();
        this.signature = in.readString();
    }


    public static final Parcelable.Creator<Announcement> CREATOR = new AnnouncementCreator();


    @Override
    public int describeContents() {
        return 0;
    }
}
