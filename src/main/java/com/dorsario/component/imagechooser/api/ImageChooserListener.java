/*
 * Receives each processed image with a flag, or an error reason.
 */
package com.dorsario.component.imagechooser.api;

public interface ImageChooserListener {
	void onImageChosen(ChosenImage image, boolean isFilter);

	void onError(String reason);
}
