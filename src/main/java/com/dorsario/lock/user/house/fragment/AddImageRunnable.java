/*
 * Adds a chosen picture to a ReportFragment's picture list and shows its thumbnail. Images whose
 * original path is empty are skipped, and reaching nine selections hides the add button.
 */
package com.dorsario.lock.user.house.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorsario.component.imagechooser.api.ChosenImage;

class AddImageRunnable implements Runnable {
    final ReportFragment fragment;
    final ChosenImage image;

    AddImageRunnable(ReportFragment fragment, ChosenImage image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(this.image.getFilePathOriginal())) {
            return;
        }
        ReportFragment.PicItem picItem = new ReportFragment.PicItem();
        picItem.image = this.image;
        picItem.filePath = "file://" + picItem.image.getFileThumbnail();
        this.fragment.selectedImages.add(picItem);
        // The check runs after the add, so adding the ninth picture is what hides the add button.
        if (this.fragment.selectedImages.size() == 9) {
            this.fragment.addPicView.setVisibility(View.GONE);
        }
        // Creating the view and loading the image share one try block, so a failure is only
        // printed and the item stays in selectedImages.
        try {
            ImageView imageView = this.fragment.addPicView(picItem);
            Glide.with(this.fragment.getActivity()).load(picItem.filePath).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
