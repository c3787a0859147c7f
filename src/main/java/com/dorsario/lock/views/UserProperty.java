/*
 * A compound row with title, value and optional action text, inflated from layout_user_property
 * and filled from StyleableAttrs.KeyProperty. Every constructor runs init before applyAttributes,
 * because applyAttributes writes into the views that init looks up. The action text becomes
 * visible and clickable only when its attribute is non-empty, and clicks then reach the
 * OnActionListener.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

public class UserProperty extends LinearLayout implements View.OnClickListener {
    private String mTitle;
    private String mValue;
    private String mAction;
    private TextView titleView;
    private TextView valueView;
    private TextView actionView;
    private OnActionListener mListener;

    public UserProperty(Context context) {
        super(context);
        init(context);
        applyAttributes(context, null, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With a null attribute set, values come only from the theme and the default style, so
        // missing strings are null and show as empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.KeyProperty,
                defStyleAttr, 0);
        // Reads by position in StyleableAttrs.KeyProperty: 1 is the title, 2 the value, 0 the
        // action. Reordering that array changes which text lands where.
        this.mTitle = typedArray.getString(1);
        this.mValue = typedArray.getString(2);
        this.mAction = typedArray.getString(0);

        this.titleView.setText(mTitle);
        this.valueView.setText(mValue);
        this.actionView.setText(mAction);
        // With no action attribute, the view keeps the visibility from the layout. setAction does
        // not later make it visible or attach the click listener.
        if (!TextUtils.isEmpty(mAction)) {
            this.actionView.setVisibility(VISIBLE);
            this.actionView.setOnClickListener(this);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_property, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        valueView = (TextView) findViewById(R.id.tv_value);
        actionView = (TextView) findViewById(R.id.tv_action);
    }

    public UserProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttributes(context, attrs, 0);
    }

    public UserProperty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        applyAttributes(context, attrs, defStyleAttr);
    }

    public void setValue(String value) {
        // Updates only the view. mValue keeps the attribute value.
        this.valueView.setText(value);
    }

    public void setAction(String action) {
        this.actionView.setText(action);
    }

    @Override
    public void onClick(View v) {
        // Only the action view registers this listener, so the id check passes for its clicks.
        if (v.getId() == R.id.tv_action) {
            if (mListener != null) {
                mListener.onActionClick();
            }
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mListener = listener;
    }

    public interface OnActionListener {
        public void onActionClick();
    }
}
