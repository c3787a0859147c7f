/*
 * Applies a newly chosen photo on UserSesameHouseFragment. It stores the thumbnail path as
 * photoPath, calls uploadAvatar, then loads the background from that same path.
 */
package com.dorsario.lock.user.house.fragment;

import com.dorsario.component.imagechooser.api.ChosenImage;

class RefreshAvatarRunnable implements Runnable {
    final UserSesameHouseFragment fragment;
    final ChosenImage image;

    RefreshAvatarRunnable(UserSesameHouseFragment fragment, ChosenImage image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        // Assigned before both calls; loadBackground is handed this same value.
        this.fragment.photoPath = this.image.getFileThumbnail();
        this.fragment.uploadAvatar();
        this.fragment.loadBackground(this.fragment.photoPath);
    }
}
