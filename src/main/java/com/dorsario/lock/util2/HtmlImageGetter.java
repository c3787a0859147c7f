package com.dorsario.lock.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the images of an HTML text with Glide. Each image starts empty; once its bitmap arrives it
 * is put in place and the text view lays its text out again. recycle cancels what is still loading.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;
    private final List<SimpleTarget<Bitmap>> targets = new ArrayList<>();

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public android.graphics.drawable.Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
                drawable.addLevel(1, 1, image);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setLevel(1);
                textView.setText(textView.getText());
            }
        };
        targets.add(target);
        Glide.with(context).load(source).asBitmap().into(target);
        return drawable;
    }

    public void recycle() {
        for (SimpleTarget<Bitmap> target : targets) {
            Glide.clear(target);
        }
        targets.clear();
    }
}
