/*
 * Tab strip whose tab layout depends on isTabEnable. When it is set, tabs use an image layout that
 * shows tabIcon if present, and no bar is drawn. Otherwise tabs use a plain layout, and a filled
 * rectangle one tab wide is drawn under currentTab and shifted with scrollOffset. The title text,
 * color, size, top icon and tips dot are applied the same way in both modes, and setTitle also
 * updates the tab's TextView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.strings.LayoutIds;
import app.resource.ResourceIds;

public class SimpleTitleIndicatorWithCircle extends TitleIndicatorWithCircle {

	private boolean DEBUG = Logger.isDebug();

	private Paint strokePaint;
	private Paint fillPaint;
	private Path mPath = new Path();
	private int tabWidth = 0;
	private Context mContext;
	private LayoutInflater mInflater;
	public SimpleTitleIndicatorWithCircle(Context context) {
		super(context);
		mContext = context;
		setupPaints(4f,0XFFFFC445);
	}

	public SimpleTitleIndicatorWithCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupPaints(footerLineHeight,footerColor);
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
	}


	@Override
	protected View createTabView(int position, ViewGroup container, final String title,  final int iconId, boolean showTips) {

		View tabView;
		if(isTabEnable) {
			tabView = mInflater.inflate(LayoutIds.tab_title_flow_image_indicator, container, false);
			// When tabIcon is null, the ImageView is left as inflated.
			if (tabIcon != null) {
				ImageView icTab = (ImageView) tabView.findViewById(ResourceIds.ic_tab);
				icTab.setImageDrawable(tabIcon);
			}
		}else{
			tabView = mInflater.inflate(LayoutIds.tab_title_flow_image_withe_indicator, container, false);
		}
		TextView titleTextView = (TextView) tabView.findViewById(ResourceIds.tab_title);

		View tipsDot = tabView.findViewById(ResourceIds.tab_title_tips);
		if (mTextColor != null) titleTextView.setTextColor(mTextColor);
		if(textSizeNormal > 0)titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
		titleTextView.setText(title);
		if (iconId > 0) titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		if(showTips){
			tipsDot.setVisibility(View.VISIBLE);
		}else{
			tipsDot.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) tabView.getLayoutParams();
		layout.gravity= Gravity.CENTER_VERTICAL;

		return tabView;
	}

	public TextView getTextView(int position){
		return (TextView) getChildAt(position).findViewById(ResourceIds.tab_title);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//绘制itemView
		super.onDraw(canvas);
		// In image-tab mode the bar is skipped entirely, though the base class still draws.
		if(!isTabEnable) {
			//绘制指示器
			int offset;
			if (tabSize != 0) {
				tabWidth = getWidth() / tabSize;
				int fixPosition = currentTab;
				int fixOffset = scrollOffset;
				// With width 800, 4 tabs, page margin 0, currentTab 2 and scrollOffset 1800, the
				// offset is (1800 - 1600) / 4 = 50 pixels to the right of the tab's slot.
				offset = (fixOffset - fixPosition * (getWidth() + (mViewPager != null ? mViewPager.getPageMargin() : 0))) / tabSize;
			} else {
				tabWidth = getWidth();
				// With no tabs, the bar spans the full width and moves by the raw scroll value.
				offset = scrollOffset;
			}
			Path myPath = mPath;
			// The path is reused across frames, so it is cleared before the new rectangle is
			// added.
			myPath.rewind();

			float x1 = 0 + currentTab * tabWidth + offset + 0;
			float x2 = x1 + tabWidth - 0;

			float y1 = getHeight() - footerLineHeight - footerTriangleHeight;
			// The rectangle fills the band from footerLineHeight + footerTriangleHeight above the
			// bottom down to footerLineHeight above it, and each edge is moved one pixel down.
			float y2 = getHeight() - footerLineHeight;

			myPath.moveTo(x1, y1 + 1);
			myPath.lineTo(x2, y1 + 1);
			myPath.lineTo(x2, y2 + 1);
			myPath.lineTo(x1, y2 + 1);
			myPath.close();

			canvas.drawPath(myPath, fillPaint);
		}
	}

	@Override
	public void setTitle(int position, String title) {
		super.setTitle(position, title);
		// getChildAt's result is used directly, so a child view must exist at position; the base
		// setTitle runs first.
		getTextView(position).setText(title);
	}
}
