package com.easemob.redpacketui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Rounded card behind a bank card row; its colour is the bank's.
 */
public class RPRoundCard extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public RPRoundCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    /** The bank colour as the server sends it ("#RRGGBB"). */
    public void setBGColor(String color) {
        background.setColor(android.graphics.Color.parseColor(color));
        invalidate();
    }
}
