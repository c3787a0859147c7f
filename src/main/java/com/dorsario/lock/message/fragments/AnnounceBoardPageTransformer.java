/*
 * Scales and dims pager pages according to how far each is from the centre. Pages between position
 * -1 and 1 shrink from 1.0 toward 0.85, and their coverDim view grows more opaque as offset falls.
 * Pages beyond that range sit at 0.85 with the dim fully opaque. The margin ratios startX and
 * startY are cached on the fragment and reused on later frames.
 */
package com.dorsario.lock.message.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class AnnounceBoardPageTransformer implements ViewPager.PageTransformer {

    final AnnounceBoardFragment owner;

    AnnounceBoardPageTransformer(AnnounceBoardFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void transformPage(View view, float position) {
        AnnounceBoardFragment.BoardHolder holder = (AnnounceBoardFragment.BoardHolder) view.getTag();
        float alpha = 0.0F;
        float mScale = 0.85F;
        // fragment 距离中心点如果是 < -1 或者 > 1 就说明看不到了，就不处理这代码段
        if (!(position < -1) && position <= 1.0F) {
            float distance = 0.0F;
            float offset = 1.0F;
            if (position < -0.001F) {
                // startX is worked out once on the first left-side frame and cached on the
                // fragment. Zero means it is not set yet.
                if (owner.startX == 0) {
                    owner.startX = Math.abs((float) (owner.mPager.getPageMargin() - owner.mPageMargin) / view.getWidth());
                }
                // Dividing by 1 - startX makes pages move faster than position. Example: with
                // startX 0.2 and position -0.4, distance is -0.5, so offset is 0.5, scale is 0.925
                // and the dim alpha is 0.5.
                distance = Math.max(-1.0F, position + position * owner.startX / (1 - owner.startX));

                offset = offset + distance;
            } else if (position > 0.001F) {
                if (owner.startY == 0) {
                    owner.startY = (float) (owner.mPageMargin) / view.getWidth();
                }
                // Pages after the current item use the same stretched formula with startY. Other
                // pages subtract startY instead. Both results are floored at 0.
                if (holder.index > owner.mPager.getCurrentItem()) {
                    distance = Math.max(0.0F, position + position * owner.startY / (1 - owner.startY));
                } else {
                    distance = Math.max(0.0F, position - owner.startY);
                }
                offset = offset - distance;
            }
            mScale = 0.85F + (offset) * (1.0F - 0.85F);
            alpha = Math.max(0.0F, offset);
        } else {
            mScale = 0.85F;
            alpha = 0.0F;
        }
        ViewHelper.setScaleX(view, mScale);
        ViewHelper.setScaleY(view, mScale);
        ViewHelper.setAlpha(holder.coverDim, 1.0F - alpha);
    }
}
