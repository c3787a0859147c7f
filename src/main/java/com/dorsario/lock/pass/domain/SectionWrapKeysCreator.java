/*
 * Serves as SectionWrapKeys' CREATOR, rebuilding sections from a Parcel through the protected
 * constructor and allocating typed arrays.
 */
package com.dorsario.lock.pass.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class SectionWrapKeysCreator implements Parcelable.Creator<SectionWrapKeys> {
  @Override
  public SectionWrapKeys createFromParcel(Parcel source) {
    return new SectionWrapKeys(source);
  }

  @Override
  public SectionWrapKeys[] newArray(int size) {
    return new SectionWrapKeys[size];
  }
}
