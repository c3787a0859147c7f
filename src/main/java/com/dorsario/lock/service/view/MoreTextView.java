/*
 * A horizontal row holding a text view that fills the remaining width and a small down-arrow image
 * on its right. The constructor builds both children, then applies text, colour, pixel size and
 * line limit from StyleableAttrs.MoreTextStyle, then makes the whole row clickable through
 * ExpandClickListener. Each time text is set, the text view is first sized to maxLines lines, and
 * a MaxLinesVisibilityRunnable is posted to the view's message queue.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

public class MoreTextView extends LinearLayout {
	protected TextView contentView;
	protected ImageView arrowView;
	protected String text;
	protected float textSize;
	protected int maxLines;

	public int defaultTextColor = 0xff000000;
	public int defaultTextSize = 12;
	public int defaultMaxLines = 3;

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
		initAttrs(context, attrs);
		initClickListener();
	}
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5, truncated to 8.
		return (int) (dipValue * scale + 0.5f);
	}
	protected void initClickListener() {
		setOnClickListener(new ExpandClickListener(this));
	}

	protected void initViews() {
		setOrientation(HORIZONTAL);
		contentView = new TextView(getContext());
		contentView.setGravity(Gravity.TOP);
		contentView.setIncludeFontPadding(false);  //去掉默认的字体padding
		// Width 0 with weight 1 lets the text take whatever width the fixed 20 x 12 dp arrow
		// leaves.
		LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		addView(contentView, contentParams);

		arrowView = new ImageView(getContext());
		final int padding = dip2px(getContext(), 5);
		arrowView.setPadding(padding, padding, padding, 0);
		arrowView.setImageResource(R.drawable.meeting_down_arrow);

		LayoutParams arrowParams = new LayoutParams(dip2px(getContext(), 20), dip2px(getContext(), 12));  //箭头大小
		addView(arrowView, arrowParams);
	}

	protected void setContent(int color, float size, int maxLines, String text) {
		this.contentView.setTextColor(color);
		this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size); //字体大小
		this.contentView.setText(text);

		// Fixes the height to maxLines lines of the current line height before the posted runnable
		// runs; e.g. 3 lines of 16 px give 48 px.
		this.contentView.setHeight(this.contentView.getLineHeight() * maxLines);
		//行数处理放到下一帧执行
		this.post(new MaxLinesVisibilityRunnable(this, maxLines));
	}

	protected void initAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MoreTextStyle);
		int textColor = ta.getColor(2, defaultTextColor);
		// The default 12 is used as pixels, since setContent applies the size with
		// COMPLEX_UNIT_PX.
		textSize = ta.getDimensionPixelSize(3, defaultTextSize);
		maxLines = ta.getInt(0, defaultMaxLines);
		text = ta.getString(1);

		setContent(textColor, textSize, maxLines, text);
		ta.recycle();
	}

	public TextView getTextView() {
		return contentView;
	}

	public void setText(CharSequence charSequence) {
		this.contentView.setText(charSequence);
		// Resets the height to maxLines lines.
		this.contentView.setHeight(this.contentView.getLineHeight() * maxLines);
		//行数处理放到下一帧执行
		this.post(new MaxLinesVisibilityRunnable(this, maxLines));

		//强制重绘
		this.postInvalidate();
		this.requestLayout();
	}
}
