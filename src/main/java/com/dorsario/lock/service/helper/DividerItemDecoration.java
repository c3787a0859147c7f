/*
 * Draws one drawable as a divider between RecyclerView items, for vertical (1) or horizontal (0)
 * lists. getItemOffsets reserves a gap of the drawable's intrinsic height or width before every
 * item except adapter position 0. onDraw paints the drawable into the gap before each visible
 * child, spanning the parent's inner width or height. The drawable and its size are fixed at
 * construction, so any other orientation value gets no gap and no drawing.
 */
package com.dorsario.lock.service.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration{
    private final Drawable divider;//分隔符
    private final int mOrientation;//布局方向
    private final int dividerHeight;//分隔线高度
    private final int dividerWidth;//分隔线宽度


    /**
     * @param resId 资源id
     */
    public DividerItemDecoration(Context context, int orientation, int resId){
        // The resource must resolve to a non-null drawable, because the other constructor reads
        // its intrinsic size at once.
        this(ContextCompat.getDrawable(context, resId), orientation);
    }

    public DividerItemDecoration(Drawable divider, int orientation){
        this.mOrientation = orientation;
        this.divider = divider;
        dividerWidth = divider.getIntrinsicWidth();
        dividerHeight = divider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
        // Position 0 gets no offset, so gaps appear only between items; RecyclerView.NO_POSITION
        // (-1), for a view not bound to the adapter, gets none either.
        if (parent.getChildAdapterPosition(view) > 0 ){
            if (mOrientation == 1){
                outRect.top = dividerHeight;
            }else if (mOrientation == 0){
                outRect.left = dividerWidth;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state){
        if (mOrientation == 1){
            drawVertical(c, parent);
        }else if (mOrientation == 0){
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent){
        // The divider runs across the parent's width, inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider ends at the child's top less its bottom margin and extends
            // dividerHeight upward, e.g. top 200, margin 0, height 2 gives bounds 198 to 200,
            // matching the gap getItemOffsets made.
            final int top = child.getTop() - params.bottomMargin;
            divider.setBounds(left, top - dividerHeight, right, top);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent){
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same as the vertical case turned sideways: the divider ends at the child's left
            // edge less its right margin and extends dividerWidth to the left.
            final int left = child.getLeft() - params.rightMargin;
            divider.setBounds(left - dividerWidth, top, left, bottom);
            divider.draw(c);
        }
    }

}
