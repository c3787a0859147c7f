package com.dorsario.component.imagepicker.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import shared.view.helper.ViewAnimUtils;
import shared.resources.ids.LayoutIds;
import shared.resources.ids.ResourceIds;

import com.bumptech.glide.f.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.n;
import com.dorsario.component.base.BaseFragment;

import java.util.UUID;

/**
 * Shows the image at the "image.path" argument, with cancel and done buttons rotated by the
 * "orien" argument.
 */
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
        ViewAnimUtils.setRotation(cancelButton, orientation);
        ViewAnimUtils.setRotation(doneButton, orientation);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.camera_edit_image_base_fragment, container, false);
        this.initViews(view);
        Bundle bundle = this.getArguments();
        if (this.getArguments() != null) {
            this.orientation = bundle.getInt("orien", 0);
            this.imagePath = bundle.getString("image.path");
            // Without an image path, nothing is loaded into the preview.
            if (this.imagePath != null) {
                f_2 request = n.c(this).load(this.imagePath);
                // random signature so the image is never served from cache
                request.d_4(new c_2(UUID.randomUUID().toString()));
                request.ew();
                request.c(this.saveImageView);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveImageView = null;
        doneButton = null;
        cancelButton = null;
    }
}
