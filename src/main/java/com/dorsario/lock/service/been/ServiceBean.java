/*
 * Models one JSON-described service entry and the item list under it. Gson annotations map both
 * types from capitalized JSON keys, and both are passed between Android components as Parcelables.
 * A ServiceBean carries header text, links, grid and style values, and a list of InnerItem
 * records. InnerItem is a wide record of optional text, user, location, counter, flag,
 * nested-object and string-list fields. Parceling is symmetric: writeToParcel emits fields in a
 * fixed sequence and the protected Parcel constructor reads them back in that same sequence, with
 * item lists rebuilt through InnerItem.CREATOR and nested objects through their own class loaders.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.bean.MessageObj;
import com.dorsario.lock.bean.MessageStaff;
import com.dorsario.lock.community.bean.AdvertBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceBean implements Parcelable {
    /**
     * Read as an int here, whereas InnerItem maps the same Type key to a String, so values at the
     * two levels are not interchangeable.
     */
    @SerializedName("Type")
    public int type;
    @SerializedName("Title")
    public String title;
    @SerializedName("RightText")
    public String rightText;
    @SerializedName("RightLink")
    public String rightLink;

    /**
     * Parcelled with writeLong and readLong, so the full 64-bit value survives the round trip.
     */
    @SerializedName("Time")
    public long time;

    @SerializedName("MessageId")
    public String messageId;
    @SerializedName("MessageType")
    public int messageType;

    @SerializedName("MessageTitle")
    public String messageTitle;
    @SerializedName("SubTitle")
    public String subTitle;

    @SerializedName("Link")
    public String link;

    /**
     * Columns, RowGap and ColumnGap are plain ints while Ratio stays a String; nothing in this
     * class parses them or checks their ranges.
     */
    @SerializedName("Columns")
    public int columns;
    @SerializedName("Ratio")
    public String ratio;
    @SerializedName("RowGap")
    public int rowGap;
    @SerializedName("ColumnGap")
    public int columnGap;

    @SerializedName("ViewText")
    public String viewText;

    @SerializedName("Image")
    public String image;

    /**
     * Travels through the parcel as a single byte, as done in writeToParcel.
     */
    @SerializedName("NeedLogin")
    public boolean needLogin;

    @SerializedName("TextColor")
    public String textColor;
    @SerializedName("BackgroundImage")
    public String backgroundImage;

    /**
     * The empty-list initializer only takes effect for objects built with the int constructor; the
     * Parcel constructor overwrites it with a list rebuilt from the parcel.
     */
    @SerializedName("List")
    public List<InnerItem> innerItems = new ArrayList<>();

    /**
     * Sets only type; strings stay null, numbers 0 and needLogin false until assigned, while
     * innerItems starts as an empty ArrayList.
     */
    public ServiceBean(int type) {
        this.type = type;
    }

    /**
     * Returns the field itself, so adding to or clearing the result changes this bean's own list.
     */
    public List<InnerItem> getInnerItems() {
        return innerItems;
    }

    @Override
    public String toString() {
        // The messageId value is printed under the label id, which matters when searching logs for
        // it.
        return "ServiceBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", rightText='" + rightText + '\'' +
                ", rightLink='" + rightLink + '\'' +
                ", time=" + time +
                ", id='" + messageId + '\'' +
                ", messageType=" + messageType +
                ", messageTitle='" + messageTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", link='" + link + '\'' +
                ", columns=" + columns +
                ", ratio='" + ratio + '\'' +
                ", rowGap=" + rowGap +
                ", columnGap=" + columnGap +
                ", viewText='" + viewText + '\'' +
                ", image='" + image + '\'' +
                ", needLogin=" + needLogin +
                ", textColor='" + textColor + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", innerItems=" + innerItems +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.rightText);
        dest.writeString(this.rightLink);
        dest.writeLong(this.time);
        dest.writeString(this.messageId);
        dest.writeInt(this.messageType);
        dest.writeString(this.messageTitle);
        dest.writeString(this.subTitle);
        dest.writeString(this.link);
        dest.writeInt(this.columns);
        dest.writeString(this.ratio);
        dest.writeInt(this.rowGap);
        dest.writeInt(this.columnGap);
        dest.writeString(this.viewText);
        dest.writeString(this.image);
        // The flag travels as a byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.needLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.textColor);
        dest.writeString(this.backgroundImage);
        // Each InnerItem is written through its own writeToParcel, so InnerItem's field order is
        // part of this format too.
        dest.writeTypedList(this.innerItems);
    }

    /**
     * Used by ServiceBeanCreator; it must consume exactly what writeToParcel produced, in the same
     * order.
     */
    protected ServiceBean(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.rightText = in.readString();
        this.rightLink = in.readString();
        this.time = in.readLong();
        this.messageId = in.readString();
        this.messageType = in.readInt();
        this.messageTitle = in.readString();
        this.subTitle = in.readString();
        this.link = in.readString();
        this.columns = in.readInt();
        this.ratio = in.readString();
        this.rowGap = in.readInt();
        this.columnGap = in.readInt();
        this.viewText = in.readString();
        this.image = in.readString();
        // Any nonzero byte reads as true; a flag written as 1 comes back true since 1 != 0.
        this.needLogin = in.readByte() != 0;
        this.textColor = in.readString();
        this.backgroundImage = in.readString();
        // Replaces the initializer's list with the one rebuilt through InnerItem.CREATOR.
        this.innerItems = in.createTypedArrayList(InnerItem.CREATOR);
    }

    /**
     * Android locates parcel creators through this public static field named CREATOR, so its name
     * and modifiers must stay as they are.
     */
    public static final Creator<ServiceBean> CREATOR = new ServiceBeanCreator();

    /**
     * Element type of innerItems; most fields are optional and stay at their defaults unless the
     * JSON or the parcel supplies them.
     */
    public static class InnerItem implements Parcelable {
        @SerializedName("Image")
        public String imageUrl;
        @SerializedName("Link")
        public String link;

        @SerializedName("Name")
        public String name;
        @SerializedName("Title")
        public String title;
        @SerializedName("SubTitle")
        public String subTitle;

        @SerializedName("NickName")
        public String nickname;
        /**
         * Starts at -1 with either constructor, so an unset value is distinguishable from 0; the
         * Parcel constructor replaces it with the stored int.
         */
        @SerializedName("Sex")
        public int sex = -1;
        @SerializedName("UserId")
        public String userId;
        @SerializedName("AvatarImage")
        public String avatarImage;

        @SerializedName("Time")
        public long time;

        @SerializedName("Content")
        public String content;
        @SerializedName("Description")
        public String description;
        @SerializedName("FootmarkId")
        public String footmarkId;
        @SerializedName("PhotoUrl")
        public String photoUrl;
        @SerializedName("LabelsFootmark")
        public String labelsFootmark;
        @SerializedName("Details")
        public String details;
        @SerializedName("CreateTime")
        public String createTime;

        @SerializedName("IssueAddress")
        public String issueAddress;
        /**
         * Coordinates are kept as doubles and parcelled with writeDouble, so no precision is lost;
         * unset, they are 0.0.
         */
        @SerializedName("IssueLongitude")
        public double issueLongitude;
        @SerializedName("IssueLatitude")
        public double issueLatitude;
        @SerializedName("FavourNum")
        public String favourNum;
        @SerializedName("ViewNum")
        public String viewNum;
        @SerializedName("ReplyNum")
        public String replyNum;
        @SerializedName("Favour")
        public String favour;
        @SerializedName("StickTag")
        public String stickTag;
        @SerializedName("UserTag")
        public String UserTag;
        @SerializedName("Follow")
        public boolean follow;
        @SerializedName("NeedLogin")
        public boolean needLogin;
        /**
         * Nested Parcelable written with writeParcelable, which records its class so
         * readParcelable can rebuild it.
         */
        @SerializedName("ADInfo")
        public AdvertBean advertInfo;
        /**
         * These three string lists are parcelled with writeStringList and rebuilt as ArrayLists by
         * createStringArrayList.
         */
        @SerializedName("Tags")
        public List<String> tagsList;
        @SerializedName("Images")
        public List<String> images;
        @SerializedName("ImageSize")
        public List<String> imageSize;

        /**
         * No JSON key annotation sits on this field, yet it round-trips through the parcel as an
         * int.
         */
        public int imageId;

        @SerializedName("Id")
        public String id;
        @SerializedName("Applicant")
        public String applicant;

        @SerializedName("Auditor")
        public String auditor;
        @SerializedName("ApplyEventId")
        public String applyEventId;
        /**
         * A String here, unlike the int type of the outer ServiceBean under the same JSON key.
         */
        @SerializedName("Type")
        public String type;
        @SerializedName("Subject")
        public String subject;
        @SerializedName("Status")
        public String status;
        @SerializedName("IsDelete")
        public String isDelete;
        @SerializedName("UpdateTime")
        public String updateTime;
        @SerializedName("ApplicantName")
        public String applicantName;

        @SerializedName("BackgroundImage")
        public String backgroundImage;

        /**
         * Both nested objects are parcelled like advertInfo and read back with their own class's
         * loader.
         */
        @SerializedName("Staff")
        public MessageStaff staff;
        @SerializedName("MessageObj")
        public MessageObj messageObj;
        @SerializedName("InsertTime")
        public long insertTime;
        @SerializedName("Signature")
        public String signature;

        /**
         * Leaves every field at its default, with sex at -1.
         */
        public InnerItem() {
        }

        /**
         * Fills only link and name; for example, new InnerItem(url, label) gives an entry whose
         * title, image and other fields are null.
         */
        public InnerItem(String link, String name) {
            this.link = link;
            this.name = name;
        }

        @Override
        public String toString() {
            // Covers the fields up to imageId only; id, applicant and the later application,
            // staff, message and signature fields are not printed.
            return "InnerItem{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", link='" + link + '\'' +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", sex=" + sex +
                    ", userId='" + userId + '\'' +
                    ", avatarImage='" + avatarImage + '\'' +
                    ", time=" + time +
                    ", content='" + content + '\'' +
                    ", description='" + description + '\'' +
                    ", footmarkId='" + footmarkId + '\'' +
                    ", photoUrl='" + photoUrl + '\'' +
                    ", labelsFootmark='" + labelsFootmark + '\'' +
                    ", details='" + details + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", issueAddress='" + issueAddress + '\'' +
                    ", issueLongitude=" + issueLongitude +
                    ", issueLatitude=" + issueLatitude +
                    ", favourNum='" + favourNum + '\'' +
                    ", viewNum='" + viewNum + '\'' +
                    ", replyNum='" + replyNum + '\'' +
                    ", favour='" + favour + '\'' +
                    ", stickTag='" + stickTag + '\'' +
                    ", UserTag='" + UserTag + '\'' +
                    ", follow=" + follow +
                    ", needLogin=" + needLogin +
                    ", advertInfo=" + advertInfo +
                    ", tagsList=" + tagsList +
                    ", images=" + images +
                    ", imageSize=" + imageSize +
                    ", imageId=" + imageId +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageUrl);
            dest.writeString(this.link);
            dest.writeString(this.name);
            dest.writeString(this.title);
            dest.writeString(this.subTitle);
            dest.writeString(this.nickname);
            dest.writeInt(this.sex);
            dest.writeString(this.userId);
            dest.writeString(this.avatarImage);
            dest.writeLong(this.time);
            dest.writeString(this.content);
            dest.writeString(this.description);
            dest.writeString(this.footmarkId);
            dest.writeString(this.photoUrl);
            dest.writeString(this.labelsFootmark);
            dest.writeString(this.details);
            dest.writeString(this.createTime);
            dest.writeString(this.issueAddress);
            dest.writeDouble(this.issueLongitude);
            dest.writeDouble(this.issueLatitude);
            dest.writeString(this.favourNum);
            dest.writeString(this.viewNum);
            dest.writeString(this.replyNum);
            dest.writeString(this.favour);
            dest.writeString(this.stickTag);
            dest.writeString(this.UserTag);
            // Booleans go out as single bytes, 1 for true and 0 for false, and are read back as
            // nonzero meaning true.
            dest.writeByte(this.follow ? (byte) 1 : (byte) 0);
            dest.writeByte(this.needLogin ? (byte) 1 : (byte) 0);
            // The flags received here are passed on, so nested objects are written in the same
            // context.
            dest.writeParcelable(this.advertInfo, flags);
            dest.writeStringList(this.tagsList);
            dest.writeStringList(this.images);
            dest.writeStringList(this.imageSize);
            dest.writeInt(this.imageId);
            dest.writeString(this.id);
            dest.writeString(this.applicant);
            dest.writeString(this.auditor);
            dest.writeString(this.applyEventId);
            dest.writeString(this.type);
            dest.writeString(this.subject);
            dest.writeString(this.status);
            dest.writeString(this.isDelete);
            dest.writeString(this.updateTime);
            dest.writeString(this.applicantName);
            dest.writeString(this.backgroundImage);
            dest.writeParcelable(this.staff, flags);
            dest.writeParcelable(this.messageObj, flags);
            dest.writeLong(this.insertTime);
            dest.writeString(this.signature);
        }

        /**
         * Used by InnerItemCreator; reads each value in the exact order writeToParcel wrote it,
         * and a mismatch shifts every later field.
         */
        protected InnerItem(Parcel in) {
            this.imageUrl = in.readString();
            this.link = in.readString();
            this.name = in.readString();
            this.title = in.readString();
            this.subTitle = in.readString();
            this.nickname = in.readString();
            this.sex = in.readInt();
            this.userId = in.readString();
            this.avatarImage = in.readString();
            this.time = in.readLong();
            this.content = in.readString();
            this.description = in.readString();
            this.footmarkId = in.readString();
            this.photoUrl = in.readString();
            this.labelsFootmark = in.readString();
            this.details = in.readString();
            this.createTime = in.readString();
            this.issueAddress = in.readString();
            this.issueLongitude = in.readDouble();
            this.issueLatitude = in.readDouble();
            this.favourNum = in.readString();
            this.viewNum = in.readString();
            this.replyNum = in.readString();
            this.favour = in.readString();
            this.stickTag = in.readString();
            this.UserTag = in.readString();
            this.follow = in.readByte() != 0;
            this.needLogin = in.readByte() != 0;
            // The declared type's class loader resolves the class name that writeParcelable stored
            // ahead of the object.
            this.advertInfo = in.readParcelable(AdvertBean.class.getClassLoader());
            this.tagsList = in.createStringArrayList();
            this.images = in.createStringArrayList();
            this.imageSize = in.createStringArrayList();
            this.imageId = in.readInt();
            this.id = in.readString();
            this.applicant = in.readString();
            this.auditor = in.readString();
            this.applyEventId = in.readString();
            this.type = in.readString();
            this.subject = in.readString();
            this.status = in.readString();
            this.isDelete = in.readString();
            this.updateTime = in.readString();
            this.applicantName = in.readString();
            this.backgroundImage = in.readString();
            this.staff = in.readParcelable(MessageStaff.class.getClassLoader());
            this.messageObj = in.readParcelable(MessageObj.class.getClassLoader());
            this.insertTime = in.readLong();
            this.signature = in.readString();
        }

        /**
         * Same lookup rule as ServiceBean.CREATOR; reading a list of InnerItem from a parcel goes
         * through it.
         */
        public static final Creator<InnerItem> CREATOR = new InnerItemCreator();
    }
}
