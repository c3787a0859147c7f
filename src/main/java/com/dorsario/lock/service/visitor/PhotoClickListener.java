/*
 * Opens the image preview for the photo of the follower currently held by the row's binding. The
 * follower is read at click time, so a rebound row previews its new data.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.lock.binding.FollowerItemBinding;

class PhotoClickListener implements View.OnClickListener {
    final VisitorOAPreview preview;
    final FollowerItemBinding detail;

    PhotoClickListener(VisitorOAPreview preview, FollowerItemBinding binding) {
        this.preview = preview;
        detail = binding;
    }

    @Override
    public void onClick(View view) {
        VisitorImagePreview.previewImage(preview.getActivity(), detail.getFollower().getPhoto());
    }
}
