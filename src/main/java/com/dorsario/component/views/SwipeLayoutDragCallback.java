/*
 * Drives a SwipeLayout's horizontal swipe through ViewDragHelper. Any child may be grabbed, and
 * the front and back views are clamped so they travel together across dragRange pixels. Moving
 * either view shifts the other by the same dx, after which the layout updates its status and
 * redraws. On release the layout opens or closes.
 */
package com.dorsario.component.views;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class SwipeLayoutDragCallback extends ViewDragHelper.Callback
{
    final SwipeLayout layout;

    SwipeLayoutDragCallback( SwipeLayout swipeLayout )
    {
        this.layout = swipeLayout;
    }

    @Override
    public boolean tryCaptureView( View child, int pointerId )
    {
        return true;
    }


    @Override
    public int getViewHorizontalDragRange( View child )
    {
        return layout.dragRange;
    }

    /**
     * Keeps the front view's left in [-dragRange, 0] and the back view's left in [mWidth -
     * dragRange, mWidth]. For example, mWidth 400 and dragRange 120 give [-120, 0] and [280, 400].
     * Other children pass through unclamped.
     */
    @Override
    public int clampViewPositionHorizontal( View child, int left, int dx )
    {
        if ( child == layout.frontView )
        {
            if ( left < -layout.dragRange )
            {
                return -layout.dragRange;
            }
            else if ( left > 0 )
            {
                return 0;
            }
        }
        else if ( child == layout.backView )
        {
            if ( left < layout.mWidth - layout.dragRange )
            {
                return layout.mWidth - layout.dragRange;
            }
            else if ( left > layout.mWidth )
            {
                return layout.mWidth;
            }
        }
        return left;
    }

    @Override
    public void onViewPositionChanged( View changedView, int left, int top, int dx, int dy )
    {
        if ( changedView == layout.frontView )
        {
            // The partner view is shifted by the same dx, so the two views keep their spacing
            // during the drag.
            layout.backView.offsetLeftAndRight( dx );
        }
        else if ( changedView == layout.backView )
        {
            layout.frontView.offsetLeftAndRight( dx );
        }
        layout.updateStatus();
        layout.invalidate();
    }

    @Override
    public void onViewReleased( View releasedChild, float xvel, float yvel )
    {
        // With zero velocity, the layout opens only if the front view is past half of dragRange,
        // for example left below -60 when dragRange is 120. Otherwise a leftward fling opens it,
        // and any other release closes it, including a still release short of halfway.
        if ( xvel == 0 && ( layout.frontView.getLeft() < -layout.dragRange * 0.5f ) )
        {
            layout.open();
        }
        else
        {
            if ( xvel < 0 )
            {
                layout.open();
            }
            else
            {
                layout.close();
            }
        }

    }
}
