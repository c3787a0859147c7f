/*
 * Holds a list of places plus a url, filled by Gson through the SerializedName keys, where each
 * place can also travel in a Parcel. Item writes its seven fields in one fixed order, its Parcel
 * constructor reads them back in that same order, and TownBusinessItemCreator calls that
 * constructor for Item.CREATOR.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class TownBusinessInfo {

    @SerializedName(value = "items")
    public ArrayList<Item> items;


    @SerializedName(value = "url")
    public String url;

    public static class Item implements Parcelable{

        @SerializedName(value = "Id")
        public String Id;
        @SerializedName(value = "Name")
        public String Name;
        /**
         * Lan and Lon are plain ints, both in the Gson mapping and in the Parcel.
         */
        @SerializedName(value = "Lan")
        public int Lan;
        @SerializedName(value = "Lon")
        public int Lon;
        @SerializedName(value = "Type")
        public int Type;
        @SerializedName(value = "Address")
        public String Address;
        @SerializedName(value = "Icon")
        public String Icon;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match Item(Parcel) exactly; a new field has to go at the
            // same position in both, or every later field is read into the wrong slot.
            dest.writeString(this.Id);
            dest.writeString(this.Name);
            dest.writeInt(this.Lan);
            dest.writeInt(this.Lon);
            dest.writeInt(this.Type);
            dest.writeString(this.Address);
            dest.writeString(this.Icon);
        }

        public Item() {
        }

        protected Item(Parcel in) {
            this.Id = in.readString();
            this.Name = in.readString();
            this.Lan = in.readInt();
            this.Lon = in.readInt();
            this.Type = in.readInt();
            this.Address = in.readString();
            this.Icon = in.readString();
        }

        public static final Parcelable.Creator<Item> CREATOR = new TownBusinessItemCreator();
    }

    /**
     * String label resources in a fixed order, starting with R.string.all at index 0.
     */
    public static final int[] categoryLabelIds = new int[]{R.string.all, R.string.leisure_time,
            R.string.restaurant, R.string.get_accommodation, R.string.shoping,R.string.school};

}
