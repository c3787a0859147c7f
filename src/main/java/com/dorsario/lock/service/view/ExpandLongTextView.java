package com.dorsario.lock.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text cut to a few lines; a tap shows the whole text.
 */
public class ExpandLongTextView extends TextView {

    CharSequence fullText;

    public ExpandLongTextView(Context context) {
        this(context, null);
    }

    public ExpandLongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new ExpandLongTextClickListener(this));
    }

    /** Shows text cut to maxLines; the full text comes back on a tap. */
    public void setLongText(CharSequence text, int maxLines) {
        fullText = text;
        setMaxLines(maxLines);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setText(text);
    }
}
