/*
 * Builds one list row for a recent contact. createView inflates the row layout and caches its
 * child views in the fields, and bind then fills in the name, the avatar and a subtitle from a
 * RecentUserBean. Because bind writes to the cached views, createView or bindViews must run on
 * this instance first. bindWithDivider also controls the bottom divider line.
 */
package com.dorsario.lock.message.cell;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.message.bean.RecentUserBean;
import com.dorsario.tjjrj.R;

/**
 * 最近联系人(同钥匙用户)
 */
public class RecentUserCell extends CellBinder<RecentUserBean> {

    protected ImageView avatarView;
    protected TextView mUserName;
    protected TextView mContent;
    private View dividerView;

    /**
     * Looks up the four child views once, so that bind does no view searches; createView calls it
     * before any bind.
     */
    protected void bindViews(View parentView) {
        avatarView = (ImageView) parentView.findViewById(R.id.iv_user_avatar);
        mUserName = (TextView) parentView.findViewById(R.id.tv_user_name);
        mContent = (TextView) parentView.findViewById(R.id.tv_content);
        dividerView = parentView.findViewById(R.id.view_line);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.item_recommend_user, null);
        bindViews(convertView);
        return convertView;
    }

    @Override
    public void bind(RecentUserBean recentUserBean, int position, Transformation<Bitmap> transformation) {
        // A positive lastTime is read as seconds and multiplied by 1000 for the time formatter, so
        // 90 becomes 90000 ms. Zero or a negative value shows the fixed has_same_key text instead.
        // Both paths set the name and avatar the same way, with default_avatar as the placeholder
        // and the error image.
        if (recentUserBean.lastTime > 0) {
            mUserName.setText(MessageStore.getDisplayName(recentUserBean));
            DrawableTypeRequest<String> request = Glide.with(avatarView.getContext()).load(recentUserBean.getAvatar());
            request.bitmapTransform(transformation);
            request.placeholder(R.drawable.default_avatar);
            request.error(R.drawable.default_avatar);
            request.into(avatarView);
            mContent.setText(TimeFormatUtils.formatRelativeTime(mContent.getContext(),
                    recentUserBean.lastTime * 1000L, false));
        } else {
            mUserName.setText(MessageStore.getDisplayName(recentUserBean));
            DrawableTypeRequest<String> request = Glide.with(avatarView.getContext()).load(recentUserBean.getAvatar());
            request.bitmapTransform(transformation);
            request.placeholder(R.drawable.default_avatar);
            request.error(R.drawable.default_avatar);
            request.into(avatarView);
            mContent.setText(R.string.has_same_key);
        }
    }

    /**
     * Binds as usual, then sets the divider to GONE (taking no space) when hideLine is true and to
     * VISIBLE otherwise. The visibility is set on every call, so reusing the row never leaves a
     * stale state.
     */
    public void bindWithDivider(RecentUserBean item, int position, Transformation<Bitmap> transformation, boolean hideLine) {
        bind(item, position, transformation);
        dividerView.setVisibility(hideLine ? View.GONE : View.VISIBLE);
    }
}
