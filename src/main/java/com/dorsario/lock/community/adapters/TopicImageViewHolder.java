/*
 * Holds one topic row's image, title and content views and fills them from an ImageItem, hiding
 * the title or content when it is empty.
 */
package com.dorsario.lock.community.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.community.bean.TopicImage;
import com.dorsario.tjjrj.R;

public class TopicImageViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView titleView, contentView;

    public TopicImageViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_topic_image);
        titleView = (TextView) itemView.findViewById(R.id.tv_topic_theme);
        contentView = (TextView) itemView.findViewById(R.id.tv_topic_content);
    }

    /**
     * The item's defaultErrorId serves as both the loading placeholder and the failure image for
     * imageUrl.
     */
    public void bind(TopicImage.ImageItem item) {
        DrawableRequestBuilder builder = Glide.with(itemView.getContext()).load(item.imageUrl);
        builder.placeholder(item.defaultErrorId);
        builder.error(item.defaultErrorId);
        builder.into(imageView);
        // Visibility is set in both branches because holders are reused: a row that hid an empty
        // title must show it again for the next item. A null title counts as empty.
        if (TextUtils.isEmpty(item.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.title);
        }
        if (TextUtils.isEmpty(item.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(item.content);
        }
    }
}
