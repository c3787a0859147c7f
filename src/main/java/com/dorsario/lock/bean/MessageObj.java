/*
 * Holds the id, title, source data id and source URL of the object a message refers to. Gson fills
 * it from JSON, and Message and MessageStat carry it inside their own parcels.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageObj implements Parcelable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("FromDataId")
    private String fromDataId;

    @SerializedName("FromUrl")
    private String fromUrl;

    public String getFromDataId() {
        return fromDataId;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setFromDataId(String fromDataId) {
        this.fromDataId = fromDataId;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below, which reads id, title,
        // fromDataId and fromUrl in turn.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.fromDataId);
        dest.writeString(this.fromUrl);
    }

    /**
     * This is the only declared constructor, so code builds instances from a Parcel through
     * CREATOR, while Gson builds them from JSON.
     */
    public MessageObj(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.fromDataId = in.readString();
        this.fromUrl = in.readString();
    }

    public static final Creator<MessageObj> CREATOR = new Creator<MessageObj>() {
        @Override
        public MessageObj createFromParcel(Parcel source) {
            return new MessageObj(source);
        }

        @Override
        public MessageObj[] newArray(int size) {
            return new MessageObj[size];
        }
    };
}
