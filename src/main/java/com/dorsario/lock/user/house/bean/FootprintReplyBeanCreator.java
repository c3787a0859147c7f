/*
 * Rebuilds FootprintReplyBean objects from a Parcel through the protected constructor, which is
 * reachable because both share a package.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FootprintReplyBeanCreator implements Parcelable.Creator<FootprintReplyBean> {
    @Override
    public FootprintReplyBean createFromParcel(Parcel source) {
        return new FootprintReplyBean(source);
    }

    @Override
    public FootprintReplyBean[] newArray(int size) {
        return new FootprintReplyBean[size];
    }
}
