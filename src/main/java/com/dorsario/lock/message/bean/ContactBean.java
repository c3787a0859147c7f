/*
 * Name and phone pair for a contact list, sent through a Parcel as those two strings only.
 * sortLetter is not written to the Parcel, so it is null on an unparcelled copy.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.lock.util2.PinyinUtil;

public class ContactBean implements Parcelable {

    /**
     * A one-character index key: an uppercase A–Z letter, or "#".
     */
    public String sortLetter;

    public String name;

    public String phone;

    public ContactBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * Takes the first letter of the pinyin of the name's first character and uppercases it. For
     * example, if toPinyin returned "zhang", sortLetter would be "Z". A result outside A–Z becomes
     * "#". A null or empty name leaves sortLetter unchanged.
     */
    private void getSort(String name){
        if(TextUtils.isEmpty(name)) return;
        String pinyin = PinyinUtil.toPinyin(name.charAt(0)).substring(0, 1).toUpperCase();
        if(pinyin.matches("[A-Z]")){
            this.sortLetter = pinyin;
        } else {
            this.sortLetter = "#";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    protected ContactBean(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<ContactBean> CREATOR = new ContactBeanCreator();
}
