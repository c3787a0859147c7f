/*
 * Rebuilds ScanDevice objects from a Parcel through ScanDevice's Parcel constructor, and supplies
 * typed arrays for the Parcelable framework.
 */
package com.dorsario.lock.library.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for the {@link ScanDevice} class.
 */
  final class ScanDeviceCreator implements Parcelable.Creator<ScanDevice> {

  @Override
  public ScanDevice createFromParcel(Parcel source) {
    return new ScanDevice(source);
  }

  @Override
  public ScanDevice[] newArray(int size) {
      return new ScanDevice[size];
  }
}
