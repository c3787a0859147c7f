/*
 * Parcelable factory for CarBrandBean that rebuilds an entry with the protected parcel constructor
 * and allocates typed arrays.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CarBrandBeanCreator implements Parcelable.Creator<CarBrandBean> {
  @Override
  public CarBrandBean createFromParcel(Parcel source) {
    return new CarBrandBean(source);
  }

  @Override
  public CarBrandBean[] newArray(int size) {
    return new CarBrandBean[size];
  }
}
