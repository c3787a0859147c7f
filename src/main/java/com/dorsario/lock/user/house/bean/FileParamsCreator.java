/*
 * Rebuilds UploadFileBean.FileParams objects from a Parcel and allocates typed arrays of them, so
 * the Android parcel framework can unmarshal that type.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FileParamsCreator implements Parcelable.Creator<UploadFileBean.FileParams>
{
    @Override
    public UploadFileBean.FileParams createFromParcel(Parcel in)
    {
        return new UploadFileBean.FileParams(in);
    }

    @Override
    public UploadFileBean.FileParams[] newArray(int size)
    {
        return new UploadFileBean.FileParams[size];
    }
}
