/*
 * Rebuilds CommentBean from a Parcel through its Parcel constructor, and newArray returns a
 * null-filled CommentBean array of the given length.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentBeanCreator implements Parcelable.Creator<CommentBean> {
    @Override
    public CommentBean createFromParcel(Parcel source) {
        return new CommentBean(source);
    }

    @Override
    public CommentBean[] newArray(int size) {
        return new CommentBean[size];
    }
}
