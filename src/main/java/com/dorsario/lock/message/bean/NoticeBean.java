/*
 * Notice record that Gson fills from JSON and that moves between components as a Parcelable. parse
 * and parseList both use the shared Gson from GsonHolder. parseList also sorts the resulting list
 * newest first with DateDescComparator. isRead is parcelled as one byte, and the Parcel
 * constructor reads fields in the order they were written.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.library.util.GsonHolder;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeBean implements Parcelable {

    @SerializedName("content")
    public String content;
    @SerializedName("CreateDateTime")
    public long createDateTime;
    @SerializedName("IsRead")
    public boolean isRead;
    @SerializedName("Id")
    public String id;
    @SerializedName("MessageId")
    public String messageId;
    @SerializedName("RecordId")
    public String recordId;
    @SerializedName("SendClassType")
    public int sendClassType;
    @SerializedName("SendType")
    public int sendType;
    @SerializedName("Title")
    public String title;

    public NoticeBean() {
    }

    /**
     * Catches any exception from Gson, prints the stack trace and returns null, so callers must
     * check for null.
     */
    public static NoticeBean parse(String json) {
        NoticeBean bean = null;
        try {
            com.google.gson.Gson jsonHelper = GsonHolder.getDefault();
            bean = jsonHelper.fromJson(json, NoticeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Null or empty input returns null rather than an empty list. Unlike parse, this method does
     * not catch Gson errors, so malformed JSON throws to the caller.
     */
    public static List<NoticeBean> parseList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The Type from NoticeListTypeToken tells Gson which list type to build.
        Type type = new NoticeListTypeToken().getType();
        List<NoticeBean> list = (List<NoticeBean>) GsonHolder.getDefault().fromJson(
                json,
                type
        );

        // Sorts the parsed list in place, newest createDateTime first. Collections.sort is stable,
        // so notices with equal timestamps keep their parsed order.
        Collections.sort(list, new DateDescComparator());

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.createDateTime);
        // Writes 1 for true and 0 for false; the reader treats any non-zero byte as true.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.messageId);
        dest.writeString(this.recordId);
        dest.writeInt(this.sendClassType);
        dest.writeInt(this.sendType);
        dest.writeString(this.title);
    }

    protected NoticeBean(Parcel in) {
        this.content = in.readString();
        this.createDateTime = in.readLong();
        this.isRead = in.readByte() != 0;
        this.id = in.readString();
        this.messageId = in.readString();
        this.recordId = in.readString();
        this.sendClassType = in.readInt();
        this.sendType = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<NoticeBean> CREATOR = new NoticeBeanCreator();

    /**
     * Swaps the arguments so larger timestamps come first. With lhs=100 and rhs=200,
     * Long.compare(200, 100) is positive, so rhs sorts ahead. Long.compare avoids the overflow
     * that subtracting and casting to int could cause.
     */
    public static class DateDescComparator implements Comparator<NoticeBean> {
        @Override
        public int compare(NoticeBean lhs, NoticeBean rhs) {
            return Long.compare(rhs.createDateTime, lhs.createDateTime);
        }
    }
}
