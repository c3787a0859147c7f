/*
 * Sends every touch event on the view it is attached to into the HorizontalListView's gesture
 * detector and returns the detector's result as the handled flag.
 */
package com.dorsario.component.views;

import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewTouchListener implements View.OnTouchListener
{
    final HorizontalListView listView;

    HorizontalListViewTouchListener( HorizontalListView listView )
    {
        this.listView = listView;
    }

    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        return listView.mGestureDetector.onTouchEvent( event );
    }
}
