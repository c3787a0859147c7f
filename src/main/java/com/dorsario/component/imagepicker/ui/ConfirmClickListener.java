/*
 * Click handler that confirms an edit: it returns RESULT_OK with the fragment's imagePath parsed
 * as the result Uri, then closes the host activity. A fragment with no activity is ignored.
 */
package com.dorsario.component.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final ImageEditBaseFragment editFragment;

	ConfirmClickListener(ImageEditBaseFragment editFragment) {
		this.editFragment = editFragment;
	}

	@Override
	public void onClick(View view) {
		if (editFragment.getActivity() != null) {
			Intent data = new Intent();
			data.setData(Uri.parse(editFragment.imagePath));
			editFragment.getActivity().setResult(Activity.RESULT_OK, data);
			editFragment.getActivity().finish();
		}
	}
}
