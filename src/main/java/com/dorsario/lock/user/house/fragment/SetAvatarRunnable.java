package com.dorsario.lock.user.house.fragment;

import com.bumptech.glide.f_2;
import com.bumptech.glide.n;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.tjjrj.R;

import jp.wasabeef.glide.transformations.a_2;

/**
 * Shows the chosen image's thumbnail as the avatar, then starts the upload.
 */
class SetAvatarRunnable implements Runnable {
    final UserInfoFragment fragment;
    final ChosenImage image;

    SetAvatarRunnable(UserInfoFragment fragment, ChosenImage image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        // The thumbnail file, not the original one, becomes avatarFilePath.
        this.fragment.avatarFilePath = this.image.getFileThumbnail();
        f_2 requestBuilder = n.c(this.fragment).load(this.fragment.avatarFilePath);
        requestBuilder.b(new a_2(this.fragment.getActivity()));
        requestBuilder.Xd_2(R.drawable.default_avatar_l);
        requestBuilder.c(this.fragment.mIvAvatar);
        this.fragment.uploadAvatar();
    }
}
