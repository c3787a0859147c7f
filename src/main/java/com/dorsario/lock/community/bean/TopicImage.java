/*
 * Represents the topic image section of the home configuration: a title, a link, and a list of
 * ImageItem entries. Each item carries a title, link, image URL, content and local placeholder and
 * error ids taken from IconIds.iconIdsD. Both classes implement BeanMarker and parcel their fields
 * in a fixed order, with the items written as a typed list.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.community.constant.IconIds;

import java.util.List;

public class TopicImage implements BeanMarker, Parcelable {

    @SerializedName("Title")
    public String title;
    @SerializedName("Link")
    public String link;
    @SerializedName("Items")
    public List<ImageItem> mItems;

    public static class ImageItem implements BeanMarker, Parcelable {
        @SerializedName("Title")
        public String title;
        @SerializedName("Link")
        public String link;
        @SerializedName("Image")
        public String imageUrl;
        @SerializedName("Content")
        public String content;
        /**
         * Defaults come from the first two entries of IconIds.iconIdsD. Only placeHolderId is
         * parcelled, so after unparcelling defaultErrorId still holds its initializer value.
         */
        public int placeHolderId = IconIds.iconIdsD[0];
        public int defaultErrorId = IconIds.iconIdsD[1];

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.link);
            dest.writeString(this.imageUrl);
            dest.writeString(this.content);
            dest.writeInt(this.placeHolderId);
        }

        public ImageItem() {
        }

        /**
         * Field initializers run first, then the parcel values overwrite title, link, imageUrl,
         * content and placeHolderId in the order they were written.
         */
        ImageItem(Parcel in) {
            this.title = in.readString();
            this.link = in.readString();
            this.imageUrl = in.readString();
            this.content = in.readString();
            this.placeHolderId = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageItem> CREATOR = new TopicImageItemCreator();
    }

    /**
     * createTypedArrayList rebuilds each item through ImageItem.CREATOR. A list written as null is
     * read back as null.
     */
    protected TopicImage(Parcel in) {
        this.title = in.readString();
        this.link = in.readString();
        this.mItems = in.createTypedArrayList(ImageItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeTypedList(this.mItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<TopicImage> CREATOR = new TopicImageCreator();
}
