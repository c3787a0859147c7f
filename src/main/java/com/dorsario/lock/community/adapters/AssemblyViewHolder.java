/*
 * Holds the title and image views of one list item and fills them from an Assembly model. The
 * constructor stores the holder as the item view's tag, so callers can fetch it back from the
 * view, and bind loads the image through Glide.
 */
package com.dorsario.lock.community.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.community.bean.Assembly;
import com.dorsario.tjjrj.R;

public class AssemblyViewHolder {
    private final TextView mTitle;
    private final ImageView imageView;

    public AssemblyViewHolder(View itemView) {
        itemView.setTag(this);
        mTitle = itemView.findViewById(R.id.tv_extend_title);
        imageView = itemView.findViewById(R.id.iv_extend_image);

    }

    public void bind(Assembly model) {
        mTitle.setText(model.name);
        DrawableRequestBuilder request = Glide.with(imageView.getContext()).load(model.image);
        // The same local drawable, model.imageId, shows while model.image loads and stays in place
        // if that load fails.
        request.placeholder(model.imageId);
        request.error(model.imageId);
        request.into(imageView);

    }
}
