/*
 * Rebuilds UploadFileBean objects from a Parcel through the protected constructor, which also
 * rebuilds the nested params.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadFileBeanCreator implements Parcelable.Creator<UploadFileBean> {
    @Override
    public UploadFileBean createFromParcel(Parcel in) {
        return new UploadFileBean(in);
    }

    @Override
    public UploadFileBean[] newArray(int size) {
        return new UploadFileBean[size];
    }
}
