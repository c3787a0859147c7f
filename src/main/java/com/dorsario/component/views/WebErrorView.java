/*
 * Shows a centred error message. The whole frame is clickable, and each click goes to the one
 * listener that has been set, if there is one. The constructor builds a fixed tree with ids that
 * screens can look up: an outer vertical layout holding a row with the message, a refresh text and
 * a reason row. setErrorText replaces only the message.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

    /**
     * The message text, kept so that setErrorText can change it; it starts as the load-error retry
     * string.
     */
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
        mText.setId(R.id.tv_error);
        // The parts screens look up: layout_error holds the text box, the refresh word and the reason.
        LinearLayout errorLayout = new LinearLayout(context);
        errorLayout.setId(R.id.layout_error);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setId(R.id.layout_text_error);
        textLayout.addView(mText);
        errorLayout.addView(textLayout);
        TextView refresh = new TextView(context);
        refresh.setId(R.id.refresh);
        errorLayout.addView(refresh);
        LinearLayout reasonLayout = new LinearLayout(context);
        reasonLayout.setId(R.id.layout_reason);
        TextView reason = new TextView(context);
        reason.setId(R.id.tv_error2);
        reasonLayout.addView(reason);
        errorLayout.addView(reasonLayout);
        // The tree is centred in the frame at wrap-content size, and none of its views sets a
        // click listener.
        addView(errorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A click with no listener set does nothing.
        setOnClickListener(v -> {
            if (mListener != null) mListener.onErrorViewClick();
        });
    }

    /**
     * Takes either interface, since OnErrorViewClickListener extends ErrorViewClickListener;
     * passing null removes the listener.
     */
    public void setErrorViewClickListener(ErrorViewClickListener listener) {
        mListener = listener;
    }

    public void setErrorText(CharSequence text) {
        mText.setText(text);
    }
}
