/*
 * Parcelable factory for CarBean: rebuilds one from a parcel through its protected constructor, or
 * allocates an empty array.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CarBeanCreator implements Parcelable.Creator<CarBean> {
  @Override
  public CarBean createFromParcel(Parcel source) {
    return new CarBean(source);
  }

  @Override
  public CarBean[] newArray(int size) {
    return new CarBean[size];
  }
}
