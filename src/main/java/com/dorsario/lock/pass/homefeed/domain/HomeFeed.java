/*
 * Holds one home feed message, filled by Gson from the server field named in each @SerializedName,
 * and carries it across Parcel boundaries. writeToParcel and the Parcel constructor use the same
 * field order. CREATOR delegates to HomeFeedCreator, which calls that constructor. FeedAdapter
 * reads Label, Title, Content and Url from instances of this class.
 */
package com.dorsario.lock.pass.homefeed.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 首页消息Feed
 */
public class HomeFeed implements Parcelable {

    // 消息类别
    @Expose
    @SerializedName("MessageType")
    public int MessageType;

    // 消息ID
    @Expose
    @SerializedName("MessageId")
    public String MessageId;

    // 标签文本
    @Expose
    @SerializedName("Label")
    public String Label;

    // 标题文本
    @Expose
    @SerializedName("Title")
    public String Title;

    // 消息内容
    @Expose
    @SerializedName("Content")
    public String Content;

    // 消息跳转Link
    @Expose
    @SerializedName("Url")
    public String Url;

    // 消息时间
    @Expose
    @SerializedName("Time")
    public long Time;

    public HomeFeed(int messageType, String messageId, String label, String title, String content, String url, long time) {
        MessageType = messageType;
        MessageId = messageId;
        Label = label;
        Title = title;
        Content = content;
        Url = url;
        Time = time;
    }

    @Override
    public String toString() {
        return "HomeFeed{" +
                "MessageType=" + MessageType +
                ", MessageId='" + MessageId + '\'' +
                ", Label='" + Label + '\'' +
                ", Title='" + Title + '\'' +
                ", Content='" + Content + '\'' +
                ", Url='" + Url + '\'' +
                ", Time=" + Time +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in HomeFeed(Parcel) exactly: one int, five strings,
     * then one long; reordering or adding a field on only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.MessageType);
        dest.writeString(this.MessageId);
        dest.writeString(this.Label);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeString(this.Url);
        dest.writeLong(this.Time);
    }

    protected HomeFeed(Parcel in) {
        this.MessageType = in.readInt();
        this.MessageId = in.readString();
        this.Label = in.readString();
        this.Title = in.readString();
        this.Content = in.readString();
        this.Url = in.readString();
        this.Time = in.readLong();
    }

    /**
     * HomeFeedCreator sits in the same package, so it can reach the protected Parcel constructor.
     */
    public static final Parcelable.Creator<HomeFeed> CREATOR = new HomeFeedCreator();

    /**
     * @return 是否是APP本地的feed消息
     */
    public boolean isLocalFeed(){
        // Always false here; subclasses can override it.
        return false;
    }

}
