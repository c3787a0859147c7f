package com.dorsario.lock.service.visitor.image;

import android.widget.ImageView;

import com.bumptech.glide.f_2;
import com.bumptech.glide.n;
import com.dorsario.tjjrj.R;

import jp.wasabeef.glide.transformations.a_2;

public class ImageLoader {
    public static void loadImage(ImageView imageView, String url) {
        // The placeholder and the a_2 transform are set on the request before c(imageView) starts
        // the load.
        f_2 request = n.with(imageView.getContext())
                .load(url);
        request.Xd_2(R.drawable.touxiang);
        request.b(new a_2(imageView.getContext()));
        request.c(imageView);
    }
}
