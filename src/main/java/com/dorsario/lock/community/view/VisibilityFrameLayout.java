/*
 * A FrameLayout that reports each setVisibility call to a single listener before applying it.
 */
package com.dorsario.lock.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VisibilityFrameLayout extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    private VisibilityListener mListener;

    public VisibilityFrameLayout(Context context) {
        this(context, null);
    }

    public VisibilityFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public void setOnVisibilityChangeListener(VisibilityListener listener) {
        mListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener gets the requested value before the change, even when it equals the current
        // one. Visibility inherited from a hidden parent does not pass through here.
        if (mListener != null) {
            mListener.onVisibilityChanged(visibility);
        }
        super.setVisibility(visibility);
    }
}
