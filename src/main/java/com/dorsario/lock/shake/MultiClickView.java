/*
 * Turns ordinary clicks on a RelativeLayout into a double-click callback: performClick timestamps
 * each click and calls the registered ClickListener only when two clicks land within 800 ms.
 * setOnClickListener keeps ClickListener instances off the normal single-click path.
 */
package com.dorsario.lock.shake;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class MultiClickView extends RelativeLayout {

    /**
     * Holds at most two uptime timestamps. A pair closer than 800 ms is cleared; otherwise only
     * the older one is dropped.
     */
    private LinkedList<Long> clickTimes = new LinkedList<>();

    private ClickListener clickListener;

    public MultiClickView(Context context) {
        this(context, null);
    }

    public MultiClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // With no ClickListener registered, clicks are neither recorded nor sounded here.
        if (clickListener != null) {
            clickTimes.addLast(SystemClock.uptimeMillis());
            // If sound is enabled, play it
            playSoundEffect(SoundEffectConstants.CLICK);
            // Example: clicks at 1000 and 1500 ms differ by 500, so the listener fires and the
            // list empties. Clicks at 1000 and 2000 ms drop 1000 and keep 2000 to pair with the
            // next click.
            if (clickTimes.size() == 2) {
                if (clickTimes.getLast() - clickTimes.getFirst() < 800) {
                    clickTimes.clear();
                    clickListener.onClick(this);
                } else {
                    clickTimes.pollFirst();
                }
            }
        }
        return super.performClick();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Passing null to the superclass keeps a ClickListener from also firing on every single
        // click. Other listeners reach the superclass unchanged.
        if (l instanceof ClickListener) {
            clickListener = (ClickListener) l;
            l = null;
        }
        super.setOnClickListener(l);
    }

    public interface ClickListener extends OnClickListener {

    }
}
