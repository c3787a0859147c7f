/*
 * Runs on the UI thread after an image is chosen: stores the chosen image's thumbnail path in the
 * fragment, uploads that file, then shows it as the avatar.
 */
package com.dorsario.lock.user.userinfo;

import com.dorsario.component.imagechooser.api.ChosenImage;

class AvatarThumbnailTask implements Runnable {
    final GuideBirthdayUserinfoFragment fragment;
    final ChosenImage image;

    AvatarThumbnailTask(GuideBirthdayUserinfoFragment fragment, ChosenImage image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        fragment.avatarPath = image.getFileThumbnail();
        fragment.uploadAvatarPhoto();
        fragment.loadAvatar(fragment.avatarPath);
    }
}
