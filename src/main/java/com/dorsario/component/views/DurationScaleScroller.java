/*
 * A Scroller that lengthens or shortens every explicitly timed scroll by a settable factor, which
 * defaults to 1 and so leaves timing unchanged.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaleScroller extends Scroller
{
    /**
     * Multiplies each explicit duration: below 1 makes scrolls faster, above 1 makes them slower.
     */
    private double durationScale = 1;//滑动的持续时间系数

    public DurationScaleScroller( Context context,
                                  Interpolator interpolator )
    {
        super( context, interpolator );
    }

    public void setDurationScale( double durationScale )
    {
        this.durationScale = durationScale;
    }


    @Override
    public void startScroll( int startX, int startY, int dx, int dy, int duration )
    {
        // For example, duration 250 with scale 1.5 gives 375, and the int cast truncates, so 100
        // at 0.333 gives 33.
        super.startScroll( startX, startY, dx, dy, ( int ) ( duration * durationScale ) );
    }
}
