/*
 * Compound setting row: inflates a fixed layout into this vertical LinearLayout, finds its label,
 * name, edit field, arrow and divider views, then configures them from styled attributes once at
 * construction. The edit field and arrow are public so callers can read input or change the arrow
 * later.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

/**
 * 自定义设置项view
 */

public class SettingView extends LinearLayout {

    private boolean labelVisible;
    private boolean arrowVisible;
    private boolean editable;
    private int nameColor;
    private int dividerColor;
    private String name;
    private String hint;
    private String label;
    private Drawable arrowDrawable;
    private TextView starLabel;
    private TextView mTvName;
    public EditText contentEdit;
    public ImageView arrowImage;
    private TextView divider;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before the attributes are applied, because it fills the child view fields they
        // configure.
        init(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SettingView);
        // Defaults when unset: label hidden, arrow hidden, field editable, name and divider
        // colours taken from app resources.
        labelVisible = typedArray.getBoolean(6, false);
        arrowVisible = typedArray.getBoolean(1, false);
        editable = typedArray.getBoolean(4, true);
        nameColor = typedArray.getColor(8, context.getResources().getColor(R.color.meeting_text_black));
        dividerColor = typedArray.getColor(2, context.getResources()
            .getColor(R.color.meeting_divider_color));
        name = typedArray.getString(7);
        hint = typedArray.getString(3);
        label = typedArray.getString(5);
        arrowDrawable = typedArray.getDrawable(0);

        typedArray.recycle();

        // Texts and the arrow image are replaced only when given, so otherwise the inflated
        // layout's own values stay.
        if (!TextUtils.isEmpty(label)) {
            starLabel.setText(label);
        }
        // The label is removed from layout with GONE, whereas the arrow below uses INVISIBLE and
        // keeps its space.
        starLabel.setVisibility(labelVisible ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(name)) {
            mTvName.setText(name);
        }
        mTvName.setTextColor(nameColor);
        if (!TextUtils.isEmpty(hint)) {
            contentEdit.setHint(hint);
        }
        // A non-editable field gets no cursor and cannot take focus, so it acts as a read-only
        // display; an editable one asks for focus at once.
        contentEdit.setCursorVisible(editable);
        contentEdit.setFocusable(editable);
        contentEdit.setFocusableInTouchMode(editable);
        if (editable) {
            contentEdit.requestFocus();
        }
        if (arrowDrawable != null) {
            arrowImage.setImageDrawable(arrowDrawable);
        }
        arrowImage.setVisibility(arrowVisible ? View.VISIBLE : View.INVISIBLE);
        divider.setBackgroundColor(dividerColor);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot true makes this view the parent of the inflated item, so the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_setting_item_layout, this, true);
        starLabel = (TextView) findViewById(R.id.tv_star_label);
        mTvName = (TextView) findViewById(R.id.tv_name);
        contentEdit = (EditText) findViewById(R.id.edt_content);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_right);
        divider = (TextView) findViewById(R.id.tv_divider);
    }
}
