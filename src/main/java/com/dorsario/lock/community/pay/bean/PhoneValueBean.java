/*
 * Holds a list of integer pay values that Gson parses from the payValues JSON field. The list is
 * parcelled with writeList and rebuilt with readList into a new ArrayList.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhoneValueBean implements Parcelable {
    @com.google.gson.annotations.SerializedName("payValues")
    public List<Integer> payValues;

    public PhoneValueBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Integer is written with a type tag, so readList can rebuild the elements without a
        // creator.
        dest.writeList(this.payValues);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected PhoneValueBean(Parcel in) {
        // readList only appends into an existing list, so one is created first. A list written as
        // null therefore comes back empty rather than null.
        this.payValues = new ArrayList<Integer>();
        in.readList(this.payValues, Integer.class.getClassLoader());
    }

    public static final Creator<PhoneValueBean> CREATOR = new PhoneValueBeanCreator();
}
