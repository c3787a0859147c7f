/*
 * Click handler that closes the activity hosting the given edit fragment, and does nothing once
 * the fragment has no activity.
 */
package com.dorsario.component.imagepicker.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ImageEditBaseFragment editFragment;

	BackClickListener(ImageEditBaseFragment editFragment) {
		this.editFragment = editFragment;
	}

	@Override
	public void onClick(View view) {
		if (editFragment.getActivity() != null) {
			editFragment.getActivity().finish();
		}
	}
}
