/*
 * Parcelable factory for CarBrandSeriesBean: createFromParcel calls the protected parcel
 * constructor, and newArray allocates an array of the requested size.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CarBrandSeriesBeanCreator implements Parcelable.Creator<CarBrandSeriesBean> {
  @Override
  public CarBrandSeriesBean createFromParcel(Parcel source) {
    return new CarBrandSeriesBean(source);
  }

  @Override
  public CarBrandSeriesBean[] newArray(int size) {
    return new CarBrandSeriesBean[size];
  }
}
