/*
 * Picker variant with its own title and the OK and preview buttons hidden. Tapping a photo returns
 * that one photo at once.
 */
package com.dorsario.component.imagepicker.ui;

import android.content.Intent;

import com.dorsario.component.imagepicker.model.ImageEntry;

import module.common.core.R;

import java.util.ArrayList;

public class SinglePhotoPickerActivity extends PhotoPickerActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.single_photo_picker_title);
	}

	/**
	 * on image item click
	 */
	@Override
	public void onItemClick(int index) {
		ArrayList<ImageEntry> data = new ArrayList<>();
		// Drops the camera tile from the grid index, then returns a new ImageEntry for that path
		// alone under "photos".
		index = currentAlbum.hasCameraEntry() ? index - 1 : index;
		ImageEntry entry = currentAlbum.getPhotos().get(index);
		data.add(new ImageEntry(entry.getPath()));
		Intent intent = new Intent();
		intent.putExtra("photos", data);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected boolean isCameraEnabled() {
		return false;
	}

	@Override
	protected boolean isOkButtonVisible() {
		return false;
	}

	@Override
	protected boolean isPreviewVisible() {
		return false;
	}
}
