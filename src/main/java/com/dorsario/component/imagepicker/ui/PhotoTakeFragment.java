/*
 * On creation, opens SinglePhotoPickerActivity in "camera" mode as request 100. After the base
 * class handles any result, the host activity is closed when that request returns no intent.
 */
package com.dorsario.component.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;

public class PhotoTakeFragment extends CameraTakePhotoFragment {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 100) && (data == null)) {
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = new Intent(getActivity(), SinglePhotoPickerActivity.class);
		intent.putExtra("entry", "camera");
		startActivityForResult(intent, 100);
	}
}
