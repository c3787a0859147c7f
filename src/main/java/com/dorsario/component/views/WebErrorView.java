package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsario.component.R;

/**
 * The "failed to load, tap to retry" view of web pages and lists; a tap calls the listener.
 */
public class WebErrorView extends FrameLayout {

    public interface ErrorViewClickListener {
        void onErrorViewClick();
    }

    /** The same callback under the name some screens implement. */
    public interface OnErrorViewClickListener extends ErrorViewClickListener {
    }

    private final TextView mText;
    private ErrorViewClickListener mListener;

    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setText(R.string.common_load_error_retry);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (mListener != null) mListener.onErrorViewClick();
        });
    }

    public void setErrorViewClickListener(ErrorViewClickListener listener) {
        mListener = listener;
    }

    public void setErrorText(CharSequence text) {
        mText.setText(text);
    }
}
