/*
 * Rebuilds MendReplyBean objects from a Parcel through the bean's protected Parcel constructor,
 * reachable because both classes share a package.
 */
package com.dorsario.lock.user.query.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MendReplyBeanCreator implements Parcelable.Creator<MendReplyBean> {
    @Override
    public MendReplyBean createFromParcel(Parcel source) {
        return new MendReplyBean(source);
    }

    @Override
    public MendReplyBean[] newArray(int size) {
        return new MendReplyBean[size];
    }
}
