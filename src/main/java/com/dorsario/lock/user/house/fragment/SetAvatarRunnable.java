/*
 * Shows a chosen image as the circular avatar on UserInfoFragment and then calls uploadAvatar.
 */
package com.dorsario.lock.user.house.fragment;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.tjjrj.R;


class SetAvatarRunnable implements Runnable {
    final UserInfoFragment fragment;
    final ChosenImage image;

    SetAvatarRunnable(UserInfoFragment fragment, ChosenImage image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        this.fragment.avatarFilePath = this.image.getFileThumbnail();
        // Glide.with(fragment) ties the request to the fragment's lifecycle.
        DrawableRequestBuilder requestBuilder = Glide.with(this.fragment).load(this.fragment.avatarFilePath);
        // The circle crop draws its bitmaps from Glide's shared bitmap pool, obtained through the
        // activity.
        requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this.fragment.getActivity()).getBitmapPool()));
        requestBuilder.placeholder(R.drawable.default_avatar_l);
        requestBuilder.into(this.fragment.mIvAvatar);
        // By this point avatarFilePath already holds the thumbnail path and the display request
        // has been started.
        this.fragment.uploadAvatar();
    }
}
