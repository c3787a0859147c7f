/*
 * Runs on the UI thread for each image the chooser returns, adding it to RepairFragment's shared
 * pictures list and showing its thumbnail in the form, loaded with Glide.
 */
package com.dorsario.lock.community.repair;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorsario.component.imagechooser.api.ChosenImage;

class AddImageTask implements Runnable {

    final RepairFragment fragment;
    final ChosenImage image;

    AddImageTask(RepairFragment fragment, ChosenImage image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(image.getFilePathOriginal())) {
            return;
        }
        RepairFragment.PhotoItem photoItem = new RepairFragment.PhotoItem();
        photoItem.image = image;
        // localPath is a file URI of the thumbnail; Glide loads it, uploadImage turns it back into
        // a file, and PhotoItem equality compares it.
        photoItem.localPath = "file://" + photoItem.image.getFileThumbnail();
        fragment.pictures.add(photoItem);
        // Nine matches the cap in openImageChooser; hiding the add button stops further picks
        // until a delete shows it again.
        if (fragment.pictures.size() == 9) {
            fragment.addPicView.setVisibility(View.GONE);
        }
        try {
            ImageView imageView = fragment.addPictureView(photoItem);
            Glide.with(fragment.getActivity()).load(photoItem.localPath)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
