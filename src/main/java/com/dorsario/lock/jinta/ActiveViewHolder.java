/*
 * Binds one ActiveBean into a list row: Glide loads the background image into the image view, and
 * the title and a formatted deadline are shown as text.
 */
package com.dorsario.lock.jinta;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.ptr.adapter.ViewHolder;
import com.dorsario.tjjrj.R;

import java.util.Date;

/**
 * Desc:动态报名ViewHolder
 */

public class ActiveViewHolder extends ViewHolder<ActiveBean> {
    private final ImageView activeImage;
    private final TextView activeName;
    private final TextView activeTime;


    /**
     * The three views are looked up once per row view, so bindData, which runs on every recycle,
     * only sets their content.
     */
    public ActiveViewHolder(View itemView) {
        super(itemView);
        activeImage = itemView.findViewById(R.id.iv_active_image);
        activeName = itemView.findViewById(R.id.tv_active_name);
        activeTime = itemView.findViewById(R.id.tv_active_time);
    }

    @Override
    protected void bindData(ActiveBean data) {
        DrawableRequestBuilder<String> stringRequestBuilder = Glide.with(mView.getContext())
                .load(data.getBackGroupImg());
        // The same drawable shows while the image loads and when loading fails.
        stringRequestBuilder.placeholder(R.drawable.place_holder_2_1);
        stringRequestBuilder.error(R.drawable.place_holder_2_1);
        stringRequestBuilder.into(activeImage);
        activeName.setText(data.getTitle());
        // EndTime is in seconds, so it is scaled to milliseconds for Date: "1700000000" becomes
        // 1700000000000 ms. A null or non-numeric value makes Long.valueOf throw.
        activeTime.setText(String.format("截止日期：%s", DateUtils.getDateFormat().format(new Date(Long.valueOf(data
                .getEndTime()) * 1000))));
    }
}
