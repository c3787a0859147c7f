package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.R;

/**
 * Stands in for a list's content while it is loading, empty or failed: a progress spinner, an
 * empty text, or the error view that retries on tap. Exactly one of the three is shown.
 */
public class CommonEmptyView extends FrameLayout {

    private final LinearLayout mContent;
    private final ProgressBar mLoading;
    private final TextView mEmptyText;
    private final WebErrorView mErrorView;
    private View mCustomEmptyView;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoading = new ProgressBar(context);
        mContent.addView(mLoading);
        mEmptyText = new TextView(context);
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setTextColor(0xFF999999);
        mContent.addView(mEmptyText);
        RelativeLayout imageBox = new RelativeLayout(context); // holds R.id.empty_image, which screens shift
        ImageView emptyImage = new ImageView(context);
        emptyImage.setId(R.id.empty_image);
        imageBox.addView(emptyImage, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mContent.addView(imageBox, 0);
        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new WebErrorView(context);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showLoading();
    }

    public WebErrorView getErrorView() {
        return mErrorView;
    }

    public TextView getEmptyText() {
        return mEmptyText;
    }

    public void setEmptyText(CharSequence text) {
        mEmptyText.setText(text);
    }

    public void setEmptyText(int resId) {
        mEmptyText.setText(resId);
    }

    /** An image shown above the empty text. */
    public void setEmptyImage(int resId) {
        mEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /** Moves the spinner and texts down from the top instead of centring them. */
    public void setMarginTop(int px) {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.topMargin = px;
        mContent.setLayoutParams(lp);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        mContent.setVisibility(VISIBLE);
        mLoading.setVisibility(VISIBLE);
        mEmptyText.setVisibility(GONE);
        if (mCustomEmptyView != null) mCustomEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    public void showLoading(Context context) {
        showLoading();
    }

    /** Shows the spinner with a text under it. */
    public void showLoading(int textRes) {
        showLoading();
        if (textRes > 0) {
            mEmptyText.setText(textRes);
            mEmptyText.setVisibility(VISIBLE);
        }
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        mContent.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mEmptyText.setVisibility(mCustomEmptyView == null ? VISIBLE : GONE);
        if (mCustomEmptyView != null) mCustomEmptyView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
    }

    public void showEmptyText() {
        showEmpty();
    }

    /** A view shown in place of the empty text when empty; null goes back to the text. */
    public void setCustomEmptyView(View view) {
        if (mCustomEmptyView != null) mContent.removeView(mCustomEmptyView);
        mCustomEmptyView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            view.setVisibility(GONE);
            mContent.addView(view);
        }
    }

    /** Moves the error view down from the top. */
    public void setErrorMarginTop(int px) {
        LayoutParams lp = (LayoutParams) mErrorView.getLayoutParams();
        lp.topMargin = px;
        mErrorView.setLayoutParams(lp);
    }

    public void showEmpty(int textRes) {
        if (textRes > 0) {
            mEmptyText.setText(textRes);
        }
        showEmpty();
    }

    public void showEmptyView() {
        showEmpty();
    }

    /** The empty text, saying that loading failed. */
    public void showEmptyError() {
        mEmptyText.setText(R.string.common_load_error_retry);
        showEmpty();
    }

    public void showError() {
        setVisibility(VISIBLE);
        mContent.setVisibility(GONE);
        if (mCustomEmptyView != null) mCustomEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
    }

    public void showErrorView() {
        showError();
    }

    public void showError(CharSequence message) {
        mErrorView.setErrorText(message);
        showError();
    }

    /** type names the failure (e.g. a code); the message is what is shown. */
    public void showError(String type, CharSequence message) {
        showError(message);
    }
}
