/*
 * A vertical compound view with an icon above a name, inflated from layout_drawable_text at a
 * fixed width of 70 dp. Its two children are bound through ButterKnife and exposed to callers by
 * getters.
 */
package com.dorsario.lock.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.ui.helper.DensityUtil;
import com.dorsario.tjjrj.R;

public class CircleSelectedImageView extends LinearLayout {
    @Bind({R.id.iv_icon})
    ImageView mImageView;
    @Bind({R.id.tv_name})
    TextView mTextView;

    public CircleSelectedImageView(Context context) {
        // All constructors funnel into the three-argument one, where the layout is built.
        this(context, null);
    }

    public ImageView getImageView() {
        return this.mImageView;
    }

    public TextView getTextView() {
        return this.mTextView;
    }

    @Override // android.view.View
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public CircleSelectedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSelectedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.inflate(context, R.layout.layout_drawable_text, this);
        setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 70.0f), LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Binding must follow the inflate call, since the required views only exist once the
        // layout is attached to this view.
        ButterKnife.bind(this);
    }
}
