/*
 * Carries one banner (message id, read flag, image URL and URI) as a Parcelable bean. The
 * four-argument constructor follows DBBannerDao's cursor column order. writeToParcel and the
 * Parcel constructor share one positional order, so a banner survives a parcel round trip through
 * CREATOR.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * banner 图
 */
public class DBBanner implements Parcelable {

    /** 关联消息 id */
    private long MessageId;
    /** 是否已读 */
    private int IsRead;
    /** 图片 url */
    private String ImageUrl;
    /** banner 的 uri */
    private String Uri;

    public DBBanner() {
    }

    /**
     * Every other field keeps its default: IsRead is 0 and both strings are null.
     */
    public DBBanner(long messageId) {
        this.MessageId = messageId;
    }

    /**
     * DBBannerDao.readEntity passes cursor columns 0 to 3 to these parameters in this order.
     */
    public DBBanner(long messageId, int isRead, String imageUrl, String uri) {
        this.MessageId = messageId;
        this.IsRead = isRead;
        this.ImageUrl = imageUrl;
        this.Uri = uri;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getIsRead() {
        return IsRead;
    }

    public long getMessageId() {
        return MessageId;
    }

    public String getUri() {
        return Uri;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setMessageId(long messageId) {
        MessageId = messageId;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MessageId is a primitive long, so it is written with writeLong and is never null. The
        // constructor below must read the fields in this same order.
        dest.writeLong(this.MessageId);
        dest.writeInt(this.IsRead);
        dest.writeString(this.ImageUrl);
        dest.writeString(this.Uri);
    }

    protected DBBanner(Parcel in) {
        this.MessageId = in.readLong();
        this.IsRead = in.readInt();
        this.ImageUrl = in.readString();
        this.Uri = in.readString();
    }

    public static final Creator<DBBanner> CREATOR = new DBBannerCreator();
}
