/*
 * Rebuilds ChosenImage objects from a Parcel through the ChosenImage(Parcel) constructor and makes
 * typed arrays, as Parcelable.Creator requires.
 */
package com.dorsario.component.imagechooser.api;

import android.os.Parcel;
import android.os.Parcelable;

final class ChosenImageCreator implements Parcelable.Creator<ChosenImage> {

	@Override
	public ChosenImage createFromParcel(Parcel source) {
		return new ChosenImage(source);
	}

	@Override
	public ChosenImage[] newArray(int size) {
		return new ChosenImage[size];
	}

}
