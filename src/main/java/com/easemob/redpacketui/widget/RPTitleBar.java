/*
 * Builds a title bar entirely in code, with no layout file. The constructor pins a left image to
 * the left edge and centres a vertical column holding a white title above a white subtitle. It
 * also pins both a right image and a right text to the right edge, and both start hidden. Callers
 * then shape the bar only through the setters, which pass text, colour, image, visibility or a
 * click listener straight to one of the five child views held in final fields. No setter changes
 * the layout rules.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the module's screens: a left (back) image, a title with a subtitle under it, and a
 * right image or right text, each with its own click listener and visibility.
 */
public class RPTitleBar extends RelativeLayout {
    private final ImageView leftImage;
    private final TextView titleView;
    private final TextView subTitleView;
    private final ImageView rightImage;
    private final TextView rightText;

    public RPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftImage = new ImageView(context);
        // Each child is as tall as the bar, so a tap anywhere in its column reaches that child's
        // click listener.
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftImage, left);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        subTitleView = new TextView(context);
        subTitleView.setTextColor(Color.WHITE);
        center.addView(titleView);
        center.addView(subTitleView);
        // The centre column is centred in the whole bar rather than between the side views, so the
        // title stays in the middle whether or not the side views are shown.
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        middle.addRule(CENTER_IN_PARENT);
        addView(center, middle);

        rightImage = new ImageView(context);
        // The right side starts empty, and a caller must set it VISIBLE to show it.
        rightImage.setVisibility(GONE);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImage, right);
        rightText = new TextView(context);
        rightText.setVisibility(GONE);
        rightText.setGravity(Gravity.CENTER);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The right image and the right text take the same slot on the right edge, so showing both
        // makes them overlap, with the text drawn on top.
        rightTextParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightText, rightTextParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    /**
     * Setting GONE here lets the title alone take the centre of the column, because the column
     * centres its children.
     */
    public void setSubTitleVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    /**
     * Only the left image is hidden or shown, since nothing else sits on the left.
     */
    public void setLeftLayoutVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightImageLayoutVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightImageLayoutClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightTextLayoutVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightTextLayoutClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
