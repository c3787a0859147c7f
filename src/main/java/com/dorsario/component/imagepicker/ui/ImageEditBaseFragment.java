/*
 * Previews a just-captured photo with cancel and done buttons, taking the image path and
 * orientation from the arguments that CameraTakePhotoFragment sets. The buttons are rotated by
 * that orientation so they line up with how the device was held.
 */
package com.dorsario.component.imagepicker.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import app.strings.LayoutIds;
import app.resource.ResourceIds;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;

import java.util.UUID;

public class ImageEditBaseFragment extends BaseFragment {

    private ImageView cancelButton;
    private ImageView doneButton;
    private ImageView saveImageView;
    private int orientation;
    String imagePath;

    public ImageEditBaseFragment() {
        super();
        this.orientation = 0;
    }

    private void initViews(View view) {
        saveImageView = (ImageView) view.findViewById(ResourceIds.camera_save_image);
        cancelButton = (ImageView) view.findViewById(ResourceIds.camera_edit_btn_cancel);
        cancelButton.setOnClickListener(new BackClickListener(this));
        doneButton = (ImageView) view.findViewById(ResourceIds.camera_edit_btn_done);
        doneButton.setOnClickListener(new ConfirmClickListener(this));
        // This runs before the arguments are read, so orientation is still 0 from the constructor
        // or the value a previous view set; onCreateView rotates again once the real value is
        // known.
        ViewHelper.setRotation(cancelButton, orientation);
        ViewHelper.setRotation(doneButton, orientation);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.camera_edit_image_base_fragment, container, false);
        this.initViews(view);
        Bundle bundle = this.getArguments();
        if (this.getArguments() != null) {
            this.orientation = bundle.getInt("orien", 0);
            ViewHelper.setRotation(cancelButton, orientation);
            ViewHelper.setRotation(doneButton, orientation);
            this.imagePath = bundle.getString("image.path");
            if (this.imagePath != null) {
                // The path is the saved file's Uri string, so it is loaded as given, without a
                // file prefix.
                DrawableTypeRequest<String> request = Glide.with(this).load(this.imagePath);
                // random signature so the image is never served from cache
                request.signature(new StringSignature(UUID.randomUUID().toString()));
                // Turning off the fade shows the picture at once.
                request.dontAnimate();
                request.into(this.saveImageView);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view hierarchy be collected while the
        // fragment instance lives on.
        saveImageView = null;
        doneButton = null;
        cancelButton = null;
    }
}
