package com.dorsario.lock.service.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text collapsed to a few lines; a tap animates it open or closed and tells the listener.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnExpandListener {
        void onExpandChanged(TextView textView, boolean expanded);
    }

    private static final int COLLAPSED_LINES = 3;

    final TextView contentView;
    final TextView contentText;
    boolean collapsed = true;
    boolean mAnimating;
    int heightDelta;
    int textHeightOffset;
    OnExpandListener mListener;
    private int collapsedHeight;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentText = contentView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    public void setText(CharSequence text) {
        collapsed = true;
        contentView.setMaxLines(COLLAPSED_LINES);
        contentView.setText(text);
        post(new HeightOffsetRunnable(this));
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    @Override
    public void onClick(View v) {
        if (mAnimating || contentView.getLineCount() <= COLLAPSED_LINES && collapsed) {
            return;
        }
        collapsed = !collapsed;
        int start = getHeight();
        int end;
        if (collapsed) {
            end = collapsedHeight;
        } else {
            collapsedHeight = start;
            textHeightOffset = heightDelta;
            end = contentView.getLineHeight() * contentView.getLineCount() + heightDelta;
        }
        contentView.setMaxLines(Integer.MAX_VALUE);
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ExpandAnimationListener(this));
        animator.addListener(new ExpandAnimationEndListener(this));
        animator.start();
    }
}
