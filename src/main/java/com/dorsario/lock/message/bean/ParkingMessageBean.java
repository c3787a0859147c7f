/*
 * Parking message made of an id, a user, a type and a creation time, plus a nested Content with a
 * title, header, footer and a list of key/value Body rows. The top-level parcel carries only Id,
 * UserId, Type and CreateTime. ContentBean and BodyBean each parcel all of their own fields, and
 * Body goes as a typed list. Each CREATOR field hands instances to the platform through its
 * creator class.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkingMessageBean implements Parcelable {

    @SerializedName("")
    private String Id;
    private String UserId;
    private String Type;
    private long CreateTime;

    @SerializedName("Content")
    private ContentBean Content;

    /**
     * Reads the four scalars in writeToParcel's order; Content is not read from the parcel.
     */
    protected ParkingMessageBean(Parcel in) {
        Id = in.readString();
        UserId = in.readString();
        Type = in.readString();
        CreateTime = in.readLong();
    }

    /**
     * Must be public, static and named CREATOR for the platform to unparcel this type.
     */
    public static final Creator<ParkingMessageBean> CREATOR = new ParkingMessageBeanCreator();

    public ContentBean getContent() {
        return Content;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public String getId() {
        return Id;
    }

    public String getType() {
        return Type;
    }

    public String getUserId() {
        return UserId;
    }

    public void setContent(ContentBean Content) {
        this.Content = Content;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /**
     * Content is printed through ContentBean.toString, which prints Body through the list's
     * toString. BodyBean has no toString of its own, so each row appears as a class-name-and-hash
     * string. CreateTime is quoted like the strings.
     */
    @Override
    public String toString() {
        return "ParkingMessageBean{" +
                "Id='" + Id + '\'' +
                ", UserId='" + UserId + '\'' +
                ", Type='" + Type + '\'' +
                ", Content=" + Content +
                ", CreateTime='" + CreateTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Only Id, UserId, Type and CreateTime are written, in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.UserId);
        dest.writeString(this.Type);
        dest.writeLong(this.CreateTime);
    }

    /**
     * Message body with three text parts and ordered key/value rows; its Parcel methods cover
     * every field, including the row list.
     */
    public static class ContentBean implements Parcelable {

        private String Title;
        private String Header;
        private String Footer;
        private List<BodyBean> Body;

        /**
         * createTypedArrayList rebuilds each row with BodyBean.CREATOR, and returns null if
         * writeTypedList was given null, so an absent Body stays absent.
         */
        protected ContentBean(Parcel in) {
            Title = in.readString();
            Header = in.readString();
            Footer = in.readString();
            Body = in.createTypedArrayList(BodyBean.CREATOR);
        }

        /**
         * Platform entry point for rebuilding a ContentBean from a Parcel.
         */
        public static final Creator<ContentBean> CREATOR = new ContentBeanCreator();

        public List<BodyBean> getBody() {
            return Body;
        }

        public String getFooter() {
            return Footer;
        }

        public String getHeader() {
            return Header;
        }

        public String getTitle() {
            return Title;
        }

        public void setBody(List<BodyBean> Body) {
            this.Body = Body;
        }

        public void setFooter(String Footer) {
            this.Footer = Footer;
        }

        public void setHeader(String Header) {
            this.Header = Header;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        @Override
        public String toString() {
            return "ContentBean{" +
                    "Title='" + Title + '\'' +
                    ", Header='" + Header + '\'' +
                    ", Footer='" + Footer + '\'' +
                    ", Body=" + Body +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Title);
            dest.writeString(this.Header);
            dest.writeString(this.Footer);
            // writeTypedList stores the count and then each BodyBean through its own
            // writeToParcel; createTypedArrayList in the constructor is the matching read.
            dest.writeTypedList(this.Body);
        }

        /**
         * One key/value row of the content; both strings are parcelled in Key, Value order.
         */
        public static class BodyBean implements Parcelable {

            private String Key;
            private String Value;

            protected BodyBean(Parcel in) {
                Key = in.readString();
                Value = in.readString();
            }

            /**
             * Used by ContentBean's createTypedArrayList to rebuild each row.
             */
            public static final Creator<BodyBean> CREATOR = new BodyBeanCreator();

            public String getKey() {
                return Key;
            }

            public String getValue() {
                return Value;
            }

            public void setKey(String Key) {
                this.Key = Key;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.Key);
                dest.writeString(this.Value);
            }
        }
    }
}
