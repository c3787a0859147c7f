/*
 * A concrete nine-grid that loads images with Glide and forwards cell clicks to an optional
 * listener. Grid cells load the URL with "_m" appended. The single-image path loads the plain URL
 * into an ImageLoadTarget, which sizes the view once the drawable arrives.
 */
package com.dorsario.lock.user.house.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.dorsario.tjjrj.R;

import java.util.List;

public class MyGridLayout extends NineGridLayout {
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String url, List<String> urlList);
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridLayout(Context context) {
        super(context);
    }

    @Override
    protected void displayImage(RatioImageView imageView, String url) {
        // Used by layoutItem for multi-image cells; the suffix is appended to every URL.
        DrawableRequestBuilder requestBuilder = Glide.with(getContext()).load(url + "_m");
        requestBuilder.placeholder(R.drawable.footmart_image);
        requestBuilder.into(imageView);
    }

    @Override
    protected boolean loadImage(RatioImageView imageView, String url, int imageWidth) {
        DrawableTypeRequest<String> requestBuilder = Glide.with(getContext()).load(url);
        requestBuilder.placeholder(R.drawable.footmart_image);
        // Returning false makes refresh add the view directly instead of placing it with
        // layoutItem, which leaves sizing to ImageLoadTarget.
        requestBuilder.into(new ImageLoadTarget(this, imageWidth, imageView));
        return false;
    }

    @Override
    protected void notifyItemClick(int position, String url, List<String> urlList) {
        // Clicks are dropped when no listener is set.
        if (this.mListener != null) {
            this.mListener.onItemClick(position, url, urlList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
