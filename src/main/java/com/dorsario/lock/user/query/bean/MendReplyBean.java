/*
 * Holds one reply record whose public fields map to JSON keys through Gson's SerializedName, and
 * can be passed between Android components as a Parcelable. parse reads one JSON object and
 * parseList reads a JSON array, ordering the result newest first by createDateTime. Parcel writing
 * and reading use one fixed field order, so writeToParcel and the Parcel constructor must change
 * together.
 */
package com.dorsario.lock.user.query.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.library.util.GsonHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MendReplyBean implements Parcelable {
    @SerializedName("Id")
    public String id;

    @SerializedName("MendId")
    public String mendId;

    @SerializedName("ReplyUserId")
    public String replyUserId;

    @SerializedName("ReplyUserName")
    public String replyUserName;

    @SerializedName("PhotoUrl")
    public String photoUrl;

    @SerializedName("Content")
    public String content;

    @SerializedName("CreateDateTime")
    public long createDateTime;

    @SerializedName("IsAdmin")
    public boolean isAdmin;

    public MendReplyBean() {
    }

    /**
     * Returns null both when Gson throws, since the exception is only printed, and when Gson
     * yields null for empty input.
     */
    public static MendReplyBean parse(String json) {
        MendReplyBean mendReplyBean = null;
        try {
            mendReplyBean = GsonHolder.getDefault().fromJson(json, MendReplyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mendReplyBean;
    }

    /**
     * 回复，排序为时间降序
     */
    public static List<MendReplyBean> parseList(String json) {
        // Null or empty input gives null rather than an empty list; parse errors below are not
        // caught, unlike in parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The TypeToken subclass keeps the generic type List<MendReplyBean>, so Gson builds beans
        // instead of plain maps.
        TypeToken<List<MendReplyBean>> typeToken = new MendReplyListType();
        List<MendReplyBean> result = (List<MendReplyBean>) GsonHolder.getDefault().fromJson(json, typeToken.getType());
        Collections.sort(result, new CreateTimeComparator());
        return result;
    }

    public static class CreateTimeComparator implements Comparator<MendReplyBean> {

        @Override
        public int compare(MendReplyBean o1, MendReplyBean o2) {
            // Arguments are swapped to sort descending: times 100 and 200 put 200 first;
            // Long.compare avoids overflow that subtraction could cause.
            return Long.compare(o2.createDateTime, o1.createDateTime);
        }
    }

    /**
     * Android reads this static field to rebuild beans from a Parcel.
     */
    public static final Parcelable.Creator<MendReplyBean> CREATOR = new MendReplyBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.mendId);
        dest.writeString(this.replyUserId);
        dest.writeString(this.replyUserName);
        dest.writeString(this.photoUrl);
        dest.writeString(this.content);
        dest.writeLong(this.createDateTime);
        // The boolean is written as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
    }

    protected MendReplyBean(Parcel in) {
        this.id = in.readString();
        this.mendId = in.readString();
        this.replyUserId = in.readString();
        this.replyUserName = in.readString();
        this.photoUrl = in.readString();
        this.content = in.readString();
        this.createDateTime = in.readLong();
        this.isAdmin = in.readByte() != 0;
    }
}
