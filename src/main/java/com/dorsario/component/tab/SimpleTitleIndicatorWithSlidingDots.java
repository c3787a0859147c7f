/*
 * Tab strip that draws a short bar of fixed width under the selected tab, centered in that tab's
 * slot rather than spanning it, and shifts it with scrollOffset. setupPaints converts its sizes
 * from dp and sets the inherited footerLineHeight to the dot diameter, which raises the bar's
 * bottom edge by that amount. Every tab is inflated from the image layout. setTitle also updates
 * the tab's TextView.
 */
package com.dorsario.component.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.strings.LayoutIds;
import app.resource.ResourceIds;
import app.ui.helper.DensityUtil;

public class SimpleTitleIndicatorWithSlidingDots extends TitleIndicatorWithCircle {

	private boolean DEBUG = Logger.isDebug();

	private Paint strokePaint;
	private Paint fillPaint;
	private Path mPath = new Path();
	private int tabWidth = 0;
	private int mRadius = 4;
	private int dotSpacing = 8;
	private int dotWidth = 50;
	private Context mContext;
	private LayoutInflater mInflater;

	public SimpleTitleIndicatorWithSlidingDots(Context context) {
		super(context);
		mContext = context;
		setupPaints(4f, 0XFFFFC445);
	}

	public SimpleTitleIndicatorWithSlidingDots(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupPaints(footerLineHeight, footerColor);
	}

	private void setupPaints(float strokeWidth, int color) {
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(color);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setColor(color);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The radius is 2dp and the bar width 30dp; spacing is three diameters, so a 4-pixel
		// radius gives an 8-pixel diameter and 24-pixel spacing.
		mRadius = DensityUtil.dip2px(mContext, 2.0F);
		dotWidth = DensityUtil.dip2px(mContext, 30.0F);
		dotSpacing = 3 * (mRadius << 1);
		// This runs after strokePaint has taken its width from the earlier footerLineHeight, so
		// the stroke keeps the old value while drawing uses the new one.
		footerLineHeight = (mRadius << 1);
	}

	@Override
	protected View createTabView(int position, ViewGroup container, final String title, final int iconId, boolean showTips) {

		View tabView = mInflater.inflate(LayoutIds.tab_title_flow_image_indicator, container, false);
		TextView titleTextView = (TextView) tabView.findViewById(ResourceIds.tab_title);
		View tipsDot = tabView.findViewById(ResourceIds.tab_title_tips);
		if (mTextColor != null) titleTextView.setTextColor(mTextColor);
		if (textSizeNormal > 0) titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
		titleTextView.setText(title);
		if (iconId > 0) titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		if (showTips) {
			tipsDot.setVisibility(View.VISIBLE);
		} else {
			tipsDot.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) tabView.getLayoutParams();
		layout.gravity = Gravity.CENTER_VERTICAL;

		return tabView;
	}

	public TextView getTextView(int position) {
		return (TextView) getChildAt(position).findViewById(ResourceIds.tab_title);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//绘制itemView
		super.onDraw(canvas);
		//绘制指示器
		int offset;
		if (tabSize != 0) {
			tabWidth = getWidth() / tabSize;
			int fixPosition = currentTab;
			int fixOffset = scrollOffset;
			// With width 900, 3 tabs, page margin 0, currentTab 1 and scrollOffset 1200, the
			// offset is (1200 - 900) / 3 = 100 pixels.
			offset = (fixOffset - fixPosition * (getWidth() + (mViewPager != null ? mViewPager.getPageMargin() : 0))) / tabSize;
		} else {
			tabWidth = getWidth();
			offset = scrollOffset;
		}
		Path myPath = mPath;
		myPath.rewind();

		// Center a bar of dotWidth inside the current tab
		float x1 = (tabWidth - dotWidth) / 2 + currentTab * tabWidth + offset + 0;
		// The inset (tabWidth - dotWidth) / 2 uses integer division: with tabWidth 200, dotWidth
		// 60, tab 1 and offset 0, the bar runs from 70 + 200 = 270 to 400 - 70 = 330. If dotWidth
		// exceeds tabWidth, the inset turns negative and the bar is wider than the slot.
		float x2 = (currentTab + 1) * tabWidth - (tabWidth - dotWidth) / 2 + offset;

		float y1 = getHeight() - footerLineHeight - footerTriangleHeight;
		// The bar's bottom sits one dot diameter, the overwritten footerLineHeight, above the
		// view's bottom, before the one-pixel shift below.
		float y2 = getHeight() - footerLineHeight;

		myPath.moveTo(x1, y1 + 1);
		myPath.lineTo(x2, y1 + 1);
		myPath.lineTo(x2, y2 + 1);
		myPath.lineTo(x1, y2 + 1);
		myPath.close();

		canvas.drawPath(myPath, fillPaint);
	}

	@Override
	public void setTitle(int position, String title) {
		super.setTitle(position, title);
		// getChildAt's result is used directly, so a child view must exist at position.
		getTextView(position).setText(title);
	}
}
