package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {

    private int maxLines = 2;

    private float spaceWidth;

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spaceWidth = this.getPaint().measureText("  ");
    }

    public void setMaxLine(int maxLine) {
        maxLines = maxLine;
    }

    public void setTerminusText(String text, String extra) {
        // Grows the prefix until text plus extra spills onto a third line, then sets it one
        // character shorter; text that never spills is set whole, with extra. Empty text leaves
        // the view unchanged.
        for (int begin = 1; begin <= text.length(); begin++) {
            setText(text.substring(0, begin).concat(extra));
            if (getLineCount() == 3) {
                setText(text.substring(0, begin - 1).concat(extra));
                return;
            }
        }
    }

}
