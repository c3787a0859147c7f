/*
 * Turns the photo picker into a pick-and-crop flow. The camera tile, OK button and preview are
 * switched off, and tapping a photo or taking a new one leads to PhotoCroperActivity, which writes
 * to outputPath under request 3. With the camera disabled, PhotoItem hides each cell's checkbox.
 */
package com.dorsario.component.imagepicker.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import app.strings.StringResourceIds;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.imagecroper.PhotoCroperActivity;
import com.dorsario.component.imagepicker.model.ImageEntry;

public class PhotoBrowserActivity extends PhotoPickerActivity {
    protected boolean isCameraEnabled() {
        return false;
    }

    protected boolean isOkButtonVisible() {
        return false;
    }

    protected boolean isPreviewVisible() {
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == -1) {
            String path = outputPath;
            // The camera screen returns its chosen path as the result's data Uri; without one, the
            // crop reads from outputPath.
            if (data != null && data.getData() != null) {
                path = data.getData().getPath();
            }

            PhotoCroperActivity.startCrop(path, outputPath, 3, this);
        }
    }

    public void onItemClick(int position) {
        if (this.currentAlbum.hasCameraEntry()) {
            // Positions count the camera tile as 0 while getPhotos skips it, so position 3 maps to
            // photo index 2.
            PhotoCroperActivity.startCrop(this.currentAlbum.getPhotos().get(position - 1).getPath(), outputPath, 3, this);
        } else {
            PhotoCroperActivity.startCrop(this.currentAlbum.getPhotos().get(position).getPath(), outputPath, 3, this);
        }
    }

    public void onTakePhoto() {
        // When opened from the camera screen, finishing returns there instead of opening a second
        // camera.
        if ("camera".equals(entryType)) {
            this.finish();
        } else {
            try {
                Bundle b = new Bundle();
                if (this.outputPath != null) {
                    b.putString("output", outputPath);
                }

                b.putString("entry", "photopicker");
                this.startActivityForResult(CommonFragmentActivity.createIntent(this, b, CameraTakePhotoFragment.class), 4);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    protected String getTitleText() {
        return getString(StringResourceIds.photo_head_image_title);
    }
}
