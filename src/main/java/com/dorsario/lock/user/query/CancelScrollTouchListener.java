/*
 * Lets a list inside a ScrollView scroll on its own by stopping the scroll view from taking over
 * its touch gestures.
 */
package com.dorsario.lock.user.query;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

class CancelScrollTouchListener implements View.OnTouchListener {
     final QueryCancelDetailsFragment fragment;
     final ScrollView scrollView;

    CancelScrollTouchListener(QueryCancelDetailsFragment fragment,ScrollView scrollView){
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Sets the flag on the scroll view and its parents so none of them intercepts the current
        // gesture.
        scrollView.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event to the touched view's own handling.
        return false;
    }
}
