/*
 * Compound row view with a title, a value EditText and an optional action label, inflated from
 * layout_user_property_edit. Each constructor calls init first so the child views exist, then
 * applyAttributes fills them from XML attributes. A row that is not editable cannot take focus,
 * and clicks on its value field go to OnActionListener, so a caller can open its own picker
 * instead of typing.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

public class UserPropertyEdit extends LinearLayout implements View.OnClickListener {

    private OnActionListener mListener;
    private TextView titleView, actionView;
    private EditText valueEdit;

    private String mTitle, mValue, mAction;
    private String hintText;

    private boolean editable;

    public UserPropertyEdit(Context context) {
        super(context);
        init(context);
        applyAttributes(context, null, 0);
    }

    public UserPropertyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttributes(context, attrs, 0);
    }

    public UserPropertyEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes are read by index from StyleableAttrs.UserPropertyEdit: 0 is the action
        // text, 1 the editable flag, 2 the title, 3 the value and 4 the hint.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.UserPropertyEdit, defStyleAttr, 0);
        mTitle = attributes.getString(2);
        mValue = attributes.getString(3);
        hintText = attributes.getString(4);
        // editable defaults to false, so a row declares editable to accept typing.
        editable = attributes.getBoolean(1, false);
        mAction = attributes.getString(0);

        titleView.setText(mTitle);
        valueEdit.setText(mValue);
        valueEdit.setHint(hintText);
        actionView.setText(mAction);

        // The action label is made visible only when its text is non-empty.
        if (!TextUtils.isEmpty(mAction)) {
            actionView.setVisibility(VISIBLE);
            actionView.setOnClickListener(this);
        }

        // Turning off both focus modes stops the keyboard from opening, so a tap only fires the
        // click listener.
        if (!editable) {
            valueEdit.setFocusable(false);
            valueEdit.setFocusableInTouchMode(false);
            valueEdit.setOnClickListener(this);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_property_edit, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        valueEdit = (EditText) findViewById(R.id.tv_value);
        actionView = (TextView) findViewById(R.id.tv_action);
    }

    public String getValue() {
        return valueEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the value field are forwarded, and only once a listener is set.
        if (v.getId() == R.id.tv_value && mListener != null) {
            mListener.onActionClick(this);
        }
    }

    public void setAction(String action) {
        actionView.setText(action);
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void setValue(String value) {
        valueEdit.setText(value);
    }

    public static interface OnActionListener {

        public void onActionClick(View property);
    }
}
