/*
 * Draws one dot per page of a ViewPager, plus a selected marker that slides between dots as the
 * pager scrolls. setViewPager registers this view as the pager's page-change listener, and
 * onPageScrolled stores the page index and offset that onDraw uses to place the marker.
 * setReallyCount replaces the adapter count with a fixed count, and scrolled positions are taken
 * modulo the count, so a pager with more pages than dots maps onto them. Without both drawables
 * from the attributes, dots are coloured rounded rectangles; with both normal and selected
 * drawables, those are drawn instead.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.dorsario.lock.StyleableAttrs;

/**
 * A MorseIndicator is a small, color changeable dots that represent different pages in a
 * ViewPager widget. It is easy to use and demonstrates the current item by covering the other.
 * The size of dots and the spacing between dots can be specified. You can specify a single set of
 * dimensions for all the dots navigation buttons.
 */
public class MorseIndicator extends View
		implements ViewPager.OnPageChangeListener {
	
	private int normalColor;//circle color
	private int selectedColor;
	private int highlightColor;
	private int dotHeight;//圆点的高度
	private int dotSpacing;//相邻两个点的间距
	private int selectedWidth;//选中状态的圆点长度
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private Drawable backgroundDrawable;
	private float mRadius;
	private Paint normalPaint;//未被选中的点画笔
	private Paint selectedPaint;//被选中点的画笔
	private Paint highlightPaint;
	private RectF dotRect;
	private ViewPager mViewPager;
	/**
	 * Together with positionOffset it gives the marker's fractional slot: 1 and 0.5 put it halfway
	 * between the second and third dots.
	 */
	private int mPosition;//the position of the left page in two selected
	private float positionOffset;
	private int mGravity;
	private int reallyCount; //真实Banner数量
	private boolean hasReallyCount;
	
	public MorseIndicator(Context context) {
		this(context, null);
	}
	
	public MorseIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MorseIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// In the layout editor no attributes are read, and onDraw returns early because no
		// ViewPager is set.
		if (isInEditMode()) {
			return;
		}
		initAttrs(context, attrs, defStyleAttr);
	}
	
	private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MorseIndicator,
				defStyleAttr, 0);
		normalColor = ta.getColor(2, Color.WHITE);
		selectedColor = ta.getColor(5, Color.WHITE);
		highlightColor = ta.getColor(8, Color.GRAY);
		// get size
		dotHeight = ta.getDimensionPixelOffset(4,
				6);
		selectedWidth = ta.getDimensionPixelSize(7,
				24);
		dotSpacing = ta.getDimensionPixelOffset(1,
				30);
		normalDrawable = ta.getDrawable(3);
		selectedDrawable = ta.getDrawable(6);
		backgroundDrawable = ta.getDrawable(9);
		mGravity = ta.getInteger(0,
				Gravity.CENTER);
		ta.recycle();
		// Half the dot height, used as both corner radii so dots and marker have fully rounded
		// ends; the default 6 px gives 3.
		mRadius = dotHeight / 2f;
		normalPaint = new Paint();
		normalPaint.setColor(normalColor);
		selectedPaint = new Paint();
		selectedPaint.setColor(selectedColor);
		highlightPaint = new Paint();
		highlightPaint.setColor(highlightColor);
		dotRect = new RectF();
	}
	
	private int getCount() {
		// Reads the ViewPager adapter unless setReallyCount was called, so callers such as
		// onMeasure need one of the two set up first.
		return hasReallyCount ? reallyCount : mViewPager.getAdapter().getCount();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null) {
			return;
		}
		final int count = getCount();
		// A single page or none draws nothing.
		if (count <= 1) {
			return;
		}
		if (normalDrawable == null || selectedDrawable == null) {
			float width, start, y;
			width = getWidth() / 2f;
			// Dots are centred as a group, each in its own dotSpacing slot. Example: width 300, 3
			// dots and spacing 30 give start 105 and dot centres at 120, 150 and 180.
			start = width - count * dotSpacing / 2f;
			y = (getHeight() - dotHeight) / 2f;
			for (int i = 0; i < count; i++) {
				//绘制未选中的点
				dotRect.left = start + dotSpacing / 2f - mRadius;
				dotRect.right = start + dotSpacing / 2f + mRadius;
				dotRect.top = y;
				dotRect.bottom = y + dotHeight;
				canvas.drawRoundRect(dotRect, mRadius, mRadius, normalPaint);
				start += dotSpacing;
			}
			// The marker centre is the dot centre for slot mPosition + positionOffset; e.g.
			// position 1 with offset 0.5 gives centre 165, and a 24 px marker spans 153 to 177.
			start = width - count * dotSpacing / 2f + dotSpacing * (mPosition + positionOffset);
			dotRect.left = start + dotSpacing / 2f - selectedWidth / 2f;
			dotRect.right = start + dotSpacing / 2f + selectedWidth / 2f;
			dotRect.top = y;
			dotRect.bottom = y + dotHeight;
			canvas.drawRoundRect(dotRect, mRadius, mRadius, selectedPaint);
		} else {
			// Same layout in integer pixels, using each drawable's intrinsic size; the local
			// selectedWidth here hides the field of the same name.
			int posX, start, y;
			posX = getWidth() / 2;
			//绘制居中部分并且作为起始位置启点
			start = posX - count * dotSpacing / 2;
			int normalWidth = normalDrawable.getIntrinsicWidth();
			int normalHeight = normalDrawable.getIntrinsicHeight();
			int selectedWidth = selectedDrawable.getIntrinsicWidth();
			int selectedHeight = selectedDrawable.getIntrinsicHeight();
			y = getHeight() / 2 - normalHeight / 2;
			for (int i = 0; i < count; i++) {
				normalDrawable.setBounds(start + dotSpacing / 2 - (normalWidth / 2),
						y,
						start + dotSpacing / 2 + (normalWidth / 2),
						y + normalHeight);
				normalDrawable.draw(canvas);
				start += dotSpacing;
			}
			start = (int) (posX - count * dotSpacing / 2 + dotSpacing * (mPosition + positionOffset));
			y = getHeight() / 2 - selectedHeight / 2;
			selectedDrawable.setBounds(start + dotSpacing / 2 - (selectedWidth / 2),
					y,
					start + dotSpacing / 2 + (selectedWidth / 2),
					y + selectedHeight);
			selectedDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = specWidthSize;
		int height = specHeightSize;
		
		if (specWidthMode == MeasureSpec.AT_MOST) {
			// Wraps to one dotSpacing slot per dot plus padding; exact or unspecified specs keep
			// the given size.
			width = getPaddingLeft() + getPaddingRight() + getCount() * dotSpacing;
		}
		
		if (specHeightMode == MeasureSpec.AT_MOST) {
			height = getPaddingTop() + getPaddingBottom() + dotHeight;
		}
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Example: reallyCount 4 and pager position 7 give mPosition 3; an offset above 0 on the
		// last dot then returns before invalidate, so the marker is not redrawn sliding past the
		// end.
		mPosition = position % count;
		this.positionOffset = positionOffset;
		if (mPosition == (getCount() - 1) && this.positionOffset > 0) {
			return;
		}
		invalidate();
	}
	
	@Override
	public void onPageSelected(int position) {
	
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	
	public void setCurrentItem(int position) {
		mPosition = position;
		// The raw position goes to the pager; with a real count set, mPosition is then folded into
		// 0 to reallyCount - 1.
		mViewPager.setCurrentItem(position);
		if (hasReallyCount) {
			mPosition = position % reallyCount;
		}
	}
	
	
	public void setReallyCount(int reallyCount) {
		this.reallyCount = reallyCount;
		// Does not invalidate; the new count is used on the next draw or measure.
		hasReallyCount = true;
	}
	
	public void setViewPager(ViewPager viewPager) {
		ViewPager oldViewPager = mViewPager;
		if (viewPager != mViewPager) {
			mViewPager = viewPager;
		}
		if (viewPager != null) {
			// A non-null pager must already have an adapter, or IllegalStateException is thrown.
			if (mViewPager.getAdapter() == null) {
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}
			mViewPager.addOnPageChangeListener(this);
			mPosition = mViewPager.getCurrentItem();
		} else if (oldViewPager != null) {
			// Passing null unregisters this view from the previous pager.
			oldViewPager.removeOnPageChangeListener(this);
		}
		invalidate();
	}
	
}
