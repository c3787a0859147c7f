/*
 * Default load-more footer: a label, a progress bar and two side lines, inflated into this
 * RelativeLayout when it is constructed. Each footer callback sets the label text, clears or sets
 * its left drawable, and shows or hides the progress bar. Each callback also passes line
 * visibility to setLineVisibility, which switches the label between the normal and large heights
 * and between black and light gray text. No callback reads the status argument, so the display
 * depends only on which callback ran and on its flags.
 */
package com.dorsario.component.loadmore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.strings.ColorIds;
import app.strings.DimenIds;
import app.strings.DrawableIds;
import app.strings.LayoutIds;
import app.resource.ResourceIds;
import app.strings.StringResourceIds;

public class LoadMoreDefaultFooterView extends RelativeLayout implements LoadMoreFooter {

    private View leftLine;

    private View rightLine;

    private TextView mTextView;

    private ProgressBar progressBar;

    /**
     * normal footer height
     */
    private int normalFooterHeight;

    /**
     * large footer height
     */
    private int largeFooterHeight;

    public LoadMoreDefaultFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout with this view as parent, then caches the child views and both footer
     * heights. Every show method and setLineVisibility use these fields, so this must finish in
     * the constructor before any callback.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.cube_views_load_more_default_footer, this);
        mTextView = (TextView) findViewById(ResourceIds.cube_views_load_more_default_footer_text_view);
        progressBar = (ProgressBar) findViewById(ResourceIds.cube_views_load_more_default_progressbar);
        leftLine = findViewById(ResourceIds.left_line);
        rightLine = findViewById(ResourceIds.right_line);

        normalFooterHeight = getResources().getDimensionPixelOffset(DimenIds.normal_footer_height);
        largeFooterHeight = getResources().getDimensionPixelOffset(DimenIds.large_footer_height);
    }

    @Override
    public void showLoading(LoadMoreState status) {
        setVisibility(VISIBLE);
        mTextView.setText(StringResourceIds.cube_views_load_more_loading);
        mTextView.setCompoundDrawables(null, null, null, null);
        setLineVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void showError(LoadMoreState status, int errorCode, String errorMessage) {
        // Unlike the other callbacks, this leaves the footer's own visibility as the previous
        // state set it.
        mTextView.setText(StringResourceIds.cube_views_load_more_error);
        mTextView.setCompoundDrawables(null, null, null, null);
        setLineVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void showEndState(LoadMoreState status, boolean isComplete, boolean showManual) {

        // There are three outcomes. Manual mode shows the tap-to-load text. A completed list hides
        // the whole footer. Otherwise an empty label with the bottom icon sits between the visible
        // side lines at the large height. The progress bar is hidden in every case.
        if (showManual) {
            setVisibility(VISIBLE);
            mTextView.setText(StringResourceIds.cube_views_load_more_click_to_load_more);
            mTextView.setCompoundDrawables(null, null, null, null);
            setLineVisibility(GONE);
        } else {
            if (isComplete) {
                setLineVisibility(GONE);
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                mTextView.setText("");
                Drawable drawable = getResources().getDrawable(DrawableIds.ic_key_list_bottom);
                // setCompoundDrawables draws the drawable within its bounds, so the bounds are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTextView.setCompoundDrawables(drawable, null, null, null);
                setLineVisibility(VISIBLE);
            }
        }

        progressBar.setVisibility(GONE);
    }

    @Override
    public void showClickToLoad(LoadMoreState status) {
        setVisibility(VISIBLE);
        mTextView.setText(StringResourceIds.cube_views_load_more_click_to_load_more);
        mTextView.setCompoundDrawables(null, null, null, null);
        setLineVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    protected void setLineVisibility(int visibility) {
        // Acts only when the requested value differs from the left line's current visibility,
        // which serves as the stored state. For example, GONE after VISIBLE sets the label to
        // normalFooterHeight with black text, while VISIBLE after GONE uses largeFooterHeight with
        // light gray text; a repeated value changes nothing.
        if (visibility != leftLine.getVisibility()) {
            RelativeLayout.LayoutParams lp = (LayoutParams) mTextView.getLayoutParams();
            if (visibility == GONE) {
                lp.height = normalFooterHeight;
                mTextView.setTextColor(getResources().getColor(android.R.color.black));
            } else {
                lp.height = largeFooterHeight;
                mTextView.setTextColor(getResources().getColor(ColorIds.light_gray));
            }
            mTextView.setLayoutParams(lp);
            leftLine.setVisibility(visibility);
            rightLine.setVisibility(visibility);
        }
    }
}
