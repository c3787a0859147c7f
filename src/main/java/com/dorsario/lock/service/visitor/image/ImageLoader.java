package com.dorsario.lock.service.visitor.image;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.tjjrj.R;


public class ImageLoader {
    public static void loadImage(ImageView imageView, String url) {
        // The placeholder and the bitmapTransform are set on the request before into(imageView) starts
        // the load.
        DrawableRequestBuilder request = Glide.with(imageView.getContext())
                .load(url);
        request.placeholder(R.drawable.touxiang);
        request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(imageView.getContext()).getBitmapPool()));
        request.into(imageView);
    }
}
