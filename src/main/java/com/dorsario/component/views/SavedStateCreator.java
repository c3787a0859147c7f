/*
 * Rebuilds ScrollTextView.SavedState objects from a parcel through their Parcel constructor and
 * creates typed arrays of them, as a Parcelable.Creator must.
 */
package com.dorsario.component.views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back the scrolling state of a ScrollTextView.
 */
final class SavedStateCreator implements Parcelable.Creator<ScrollTextView.SavedState> {

    @Override
    public ScrollTextView.SavedState createFromParcel(Parcel source) {
        return new ScrollTextView.SavedState(source);
    }

    @Override
    public ScrollTextView.SavedState[] newArray(int size) {
        return new ScrollTextView.SavedState[size];
    }
}
