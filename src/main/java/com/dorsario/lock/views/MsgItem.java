/*
 * Inflates a message-center row into this LinearLayout and offers setters for its icon, unread
 * count, type label, time and content. Every constructor inflates first and only then reads the
 * styled attributes into the type label and icon, because applyAttributes writes into child views
 * that init looks up. The count and time setters also hide their views when there is nothing to
 * show.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

public class MsgItem extends LinearLayout {

    private ImageView iconView;
    private TextView countView;
    private TextView typeView;
    private TextView timeView;
    private TextView contentView;
    private int iconResId;
    private String type;

    public MsgItem(Context context) {
        super(context);
        init(context);
        applyAttributes(context, null, 0);
    }


    public MsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttributes(context, attrs, 0);
    }

    public MsgItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        applyAttributes(context, attrs, defStyle);
    }

    /**
     * Index 2 of the styled attributes is read as the type text and index 1 as the icon resource,
     * defaulting to 0 when absent; both values are kept in fields and pushed straight into the
     * views.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MessageCenter, defStyle, 0);
        type = ta.getString(2);
        iconResId = ta.getResourceId(1, 0);
        typeView.setText(type);
        iconView.setImageResource(iconResId);
    }


    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_message_center_item, this, true);
        iconView = (ImageView) findViewById(R.id.iv_msg_icon);
        countView = (TextView) findViewById(R.id.tv_msg_count);
        typeView = (TextView) findViewById(R.id.tv_msg_type);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_msg_content);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    /**
     * Zero or negative hides the badge; larger values are capped for display, so 5 shows "5" while
     * 150 shows "99+".
     */
    public void setMsgCount(int count) {
        if(count <=0) {
            countView.setVisibility(GONE);
        }else {
            countView.setVisibility(VISIBLE);
            if(count > 99) {
                countView.setText("99+");
            }else {
                countView.setText(count + "");
            }
        }
    }

    /**
     * The text is set before the visibility check, so a null or empty time clears the old value
     * and also removes the view from layout.
     */
    public void setTime(String time) {
        timeView.setText(time);
        if(TextUtils.isEmpty(time)) {
            timeView.setVisibility(GONE);
        }else {
            timeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the displayed label changes; the type field keeps the value read from the attributes.
     */
    public void setType(String type) {
        typeView.setText(type);
    }

}
