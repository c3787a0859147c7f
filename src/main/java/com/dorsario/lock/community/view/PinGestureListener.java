/*
 * On a confirmed single tap, finds the first pin of the PinView whose on-screen bitmap box
 * contains the tap and passes it to the view's select listener. It uses the same bottom-center
 * anchoring as PinView.onDraw.
 */
package com.dorsario.lock.community.view;

import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class PinGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PinView pinView;

    PinGestureListener(PinView pinView) { this.pinView = pinView;}

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        //find pin hited.
        for (PinView.Pin pin : this.pinView.pins) {
            //convert point
            PointF point = this.pinView.sourceToViewCoord(pin.x, pin.y);
            //pin is anchored at its bottom center
            float left = point.x - pin.width/2;
            float top = point.y - pin.height;
            Log.i(PinView.class.getSimpleName(),
                    x + ", " + y + ", " + left + ", " + top +", " + pin.width + ", " + pin.height);
            // Bounds are strict. A pin at view point (100, 200) of size 40x60 has left 80 and top
            // 140, and it is hit for 80 < x < 120 and 140 < y < 200. With an odd width, integer
            // halving drops the remainder, so 41 gives 20.
            if (y > top && x > left && y < top + pin.height && x < left + pin.width) {
                Log.i(PinView.class.getSimpleName(), pin.x + ", " + pin.y);
                //fire onSelect:
                if (this.pinView.mListener != null) {
                    this.pinView.mListener.onPinSelected(pin);
                    // Without a listener the loop goes on, and the tap is reported unhandled.
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) { return false;}

    @Override
    public void onLongPress(MotionEvent e) {}
}
