/*
 * Compound row that inflates layout_key_property into itself to show a title, a value and an
 * optional action label. The three texts come from styled attributes. The action view is made
 * visible and clickable only when the action attribute is non-empty, and a click on it is passed
 * to the registered OnActionListener. setValue and setAction replace the shown texts later.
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

public class KeyProperty extends LinearLayout implements View.OnClickListener{

    private String mTitle;
    private String mValue;
    private String mAction;

    private OnActionListener mListener;

    private TextView titleView;
    private TextView valueView;
    private TextView actionView;

    public KeyProperty(Context context) {
        super(context);
        // init must run before readAttributes, which writes into the views that init looks up.
        init(context);
        readAttributes(context, null, 0);
    }

    public KeyProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        readAttributes(context, attrs, 0);
    }

    public KeyProperty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs is null when the one-argument constructor is used; each getString then returns
        // null, leaving the texts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.KeyProperty, defStyleAttr, 0);
        mTitle = a.getString(1);
        mValue = a.getString(2);
        mAction = a.getString(0);

        titleView.setText(mTitle);
        valueView.setText(mValue);
        actionView.setText(mAction);

        // Otherwise the action view keeps the visibility set in the layout and gets no click
        // listener.
        if(!TextUtils.isEmpty(mAction)) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(this);
        }
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated views become children of this LinearLayout, and
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_key_property, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        valueView = (TextView) findViewById(R.id.tv_value);
        actionView = (TextView) findViewById(R.id.tv_action);
    }

    @Override
    public void onClick(View v) {
        // Only tv_action is given this listener; the id check just confirms the source.
        switch (v.getId()) {
            case R.id.tv_action:
                if(mListener != null) {
                    mListener.onActionClick();
                }
                break;
        }
    }

    /**
     * Changes only the text; visibility and the click listener stay as readAttributes left them.
     */
    public void setAction(String action) {
        actionView.setText(action);
    }

    /**
     * With no listener set, clicks on the action are ignored.
     */
    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public interface OnActionListener {
        void onActionClick();
    }
}
