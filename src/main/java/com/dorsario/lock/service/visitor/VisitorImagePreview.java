/*
 * Full-screen image viewer opened through a TitleBarFragmentActivity. The two static starters put
 * the image location and an optional local flag into the intent; onViewCreated styles the title
 * bar, reads both values from the fragment arguments and loads the image into an EnhancedImageView
 * with Glide.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.service.view.EnhancedImageView;
import com.dorsario.tjjrj.R;

public class VisitorImagePreview extends BaseFragment {
    private EnhancedImageView imageView;

    private String imageUrl;
    private boolean localImage = false;

    /**
     * This starter passes the local flag explicitly; previewImage leaves it out, so the viewer
     * reads the default false.
     */
    public static void previewLocalImage(Context context, String imageUrl, boolean localImage) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, "浏览", null, VisitorImagePreview.class);
        intent.putExtra("extra.url", imageUrl);
        intent.putExtra("extra.local", localImage);
        context.startActivity(intent);
    }

    public static void previewImage(Context context, String imageUrl) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, "浏览", null, VisitorImagePreview.class);
        intent.putExtra("extra.url", imageUrl);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_big_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        AppTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.showBackButton();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }

        imageView = (EnhancedImageView) view.findViewById(R.id.imageView);
        Bundle arguments = getArguments();
        // These keys must match the extras the two starters put into the intent.
        imageUrl = arguments.getString("extra.url");
        localImage = arguments.getBoolean("extra.local", false);

        if (localImage) {
            DrawableRequestBuilder request = Glide.with(getActivity()).load(imageUrl);
            // A signature built from the current time gives each load a new Glide cache key, so an
            // image that changed under the same path or address is fetched again instead of being
            // served from the cache.
            request.signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
            request.into(imageView);
        } else {
            DrawableRequestBuilder request = Glide.with(getActivity()).load(imageUrl);
            request.signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
            request.into(imageView);
        }
        // The base onViewCreated runs only after the title bar is styled and the image request has
        // been started.
        super.onViewCreated(view, savedInstanceState);
    }
}
