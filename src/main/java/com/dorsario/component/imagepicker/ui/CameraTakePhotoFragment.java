/*
 * Drives what happens after the camera screen and returns one image path to the host activity. A
 * capture is saved as a JPEG and is then either previewed in ImageEditBaseFragment (request 101)
 * or cropped in place (102). The album button opens a single-photo picker (100), whose choice is
 * returned directly or cropped (103). The entry and crop arguments read in onCreate pick the
 * branch, and results go back through setResult with RESULT_OK, then finish with no transition
 * animation.
 */
package com.dorsario.component.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.camera.CameraBaseFragment;
import com.dorsario.component.camera.PictureSaver;
import com.dorsario.component.imagecroper.PhotoCroperActivity;
import com.dorsario.component.imagepicker.model.ImageEntry;

import java.io.File;
import java.util.List;

public class CameraTakePhotoFragment extends CameraBaseFragment {

    /**
     * Set from the crop argument; when true, both captured and picked photos go through the
     * cropper before returning.
     */
    private boolean cropMode;
    /**
     * Set from the entry argument; the value photopicker means this screen was opened from the
     * photo picker.
     */
    private String entryType;

    @Override
    public boolean handleBackPress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    @Override
    public void onAlbumClicked() {
        // When opened from the picker, finishing returns to it rather than stacking another picker
        // on top; PhotoBrowserActivity makes the mirror check for the camera entry.
        if ("photopicker".equals(this.entryType)) {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            Intent intent = new Intent(this.getActivity(), SinglePhotoPickerActivity.class);
            intent.putExtra("entry", "camera");
            this.startActivityForResult(intent, 100);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            activity = this.getActivity();
            // -1 is Activity.RESULT_OK; the edit screen's result intent is passed through
            // unchanged.
            if (activity != null && resultCode == -1) {
                this.getActivity().setResult(-1, data);
                this.getActivity().finish();
                this.getActivity().overridePendingTransition(0, 0);
            } else {
                // On cancel the capture controls are re-enabled and cameraOpened is cleared, so
                // another photo can be taken.
                this.setButtonsEnabled(true);
                takePhotoButton.setEnabled(true);
                this.cameraOpened = false;
            }
        } else {
            List photos;
            String path;
            if (requestCode == 100) {
                if (this.getActivity() != null && resultCode == -1) {
                    if (!this.cropMode) {
                        photos = (List) data.getSerializableExtra("photos");
                        // Only a single picked photo is returned; any other count leaves this
                        // screen open.
                        if (photos != null && photos.size() == 1) {
                            path = ((ImageEntry) photos.get(0)).getPath();
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(path));
                            this.getActivity().setResult(-1, intent);
                            this.getActivity().finish();
                            this.getActivity().overridePendingTransition(0, 0);
                        }
                    } else {
                        photos = (List) data.getSerializableExtra("photos");
                        // Without exactly one photo the cropper gets an empty source path. The
                        // crop writes to savePath/saveFileName and reports back as request 103.
                        path = photos == null || photos.size() != 1 ? "" : ((ImageEntry) photos.get(0)).getPath();
                        PhotoCroperActivity.startCrop(path, this.savePath + File.separator + this.saveFileName, 103, this);
                    }
                }
            } else if (requestCode == 102) {
                if (this.getActivity() != null && resultCode == -1) {
                    this.handleCropResult(data);
                } else {
                    this.setButtonsEnabled(true);
                    takePhotoButton.setEnabled(true);
                    this.cameraOpened = false;
                }
            } else if (requestCode == 103 && this.getActivity() != null && resultCode == -1) {
                this.handleCropResult(data);
            }
        }
    }

    private void handleCropResult(Intent data) {
        // The cropper's output path arrives in the croper extra; without it nothing is returned
        // and the screen stays open.
        if (data.getStringExtra("croper") != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(data.getStringExtra("croper")));
            this.getActivity().setResult(-1, intent);
            this.getActivity().finish();
            this.getActivity().overridePendingTransition(0, 0);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.entryType = args.getString("entry");
            this.cropMode = args.getBoolean("crop", false);
        }
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        // saveJpegData may return null, in which case the branches below pass no path or an empty
        // one.
        Uri uri = PictureSaver.getInstance().saveJpegData(data, this.savePath, this.saveFileName);
        if (!this.cropMode) {
            Bundle bundle = new Bundle();
            if (uri != null) {
                bundle.putString("image.path", uri.toString());
            }

            // The orientation lets the edit screen rotate its buttons to match how the device was
            // held.
            bundle.putInt("orien", this.orientation);
            this.startActivityForResult(CommonFragmentActivity.createIntent(this.getActivity(), bundle, ImageEditBaseFragment.class), 101);
        } else {
            // Crop mode crops the saved file in place, using the same path as source and
            // destination.
            PhotoCroperActivity.startCrop((uri != null ? uri.getPath() : ""), (uri != null ? uri.getPath() : ""), 102, this);
        }
    }
}
