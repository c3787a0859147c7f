package com.easemob.redpacketui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The module's text view (ad page links and buttons).
 */
public class RPTextView extends TextView {
    public RPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
