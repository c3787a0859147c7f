/*
 * Rebuilds ConciseNfcKey objects from a Parcel through its protected constructor, and makes typed
 * arrays.
 */
package com.dorsario.lock.nfclibrary;

import android.os.Parcel;
import android.os.Parcelable;

final class ConciseNfcKeyCreator implements Parcelable.Creator<ConciseNfcKey> {

  @Override
  public ConciseNfcKey createFromParcel(Parcel source) {
    return new ConciseNfcKey(source);
  }

  @Override
  public ConciseNfcKey[] newArray(int size) {
    return new ConciseNfcKey[size];
  }
}
