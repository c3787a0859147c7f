/*
 * Holds one page of a topic response: the topic itself, a list of footprint entries, a list of
 * users, a user total and a string taken from the "NextString" key. It parcels these in a fixed
 * order. The nested topic is written with its class name. The two lists are written as typed
 * lists, so reading them needs each element type's CREATOR.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.user.house.bean.FootprintListBean;

import java.util.ArrayList;

public class TopicFootprintBean implements Parcelable {
    @SerializedName("NextString")
    public String pagekey;
    @SerializedName("TopicInfo")
    public TopicBean topicInfo;
    @SerializedName("DataList")
    public ArrayList<FootprintListBean> footprintListBean;
    @SerializedName("UserList")
    public ArrayList<TopicPeopleListBean> topicPeopleListBeen;
    /**
     * Kept as the raw string from the JSON, not a number.
     */
    @SerializedName("UserTotal")
    public String   userTotal;

    public TopicFootprintBean() {

    }


    public static final Creator<TopicFootprintBean> CREATOR = new TopicFootprintBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pagekey);
        // writeParcelable records the concrete class name before the contents, which is why the
        // reader has to supply a class loader.
        dest.writeParcelable(this.topicInfo, flags);
        // writeTypedList writes the size (-1 for null) and then each element without a class name.
        // Reading back therefore depends on passing the matching element CREATOR.
        dest.writeTypedList(this.footprintListBean);
        dest.writeTypedList(this.topicPeopleListBeen);
        dest.writeString(this.userTotal);
    }

    protected TopicFootprintBean(Parcel in) {
        this.pagekey = in.readString();
        // TopicBean's class loader lets the Parcel find the class whose name writeParcelable
        // stored.
        this.topicInfo = in.readParcelable(TopicBean.class.getClassLoader());
        // Returns null when a null list was written; otherwise it builds each element with
        // FootprintListBean.CREATOR.
        this.footprintListBean = in.createTypedArrayList(FootprintListBean.CREATOR);
        this.topicPeopleListBeen = in.createTypedArrayList(TopicPeopleListBean.CREATOR);
        this.userTotal = in.readString();
    }
}
