/*
 * Extends NestedScrollView so a registered listener hears every finger-move touch event before
 * normal scroll handling, and records after each scroll whether the child's bottom or the top of
 * the content is showing.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollViewExt extends NestedScrollView {

	private ScrollListener scrollListener;

	private boolean touchActive = false;

	public interface ScrollListener {

		void onTouchMove();

	}

	public ScrollViewExt(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExt(Context context) {
		super(context);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	private boolean atBottom;
	private boolean atTop;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View view = getChildAt(0);
		if(view == null) {
			return;
		}
		// Zero when the viewport's lower edge meets the child's bottom; e.g. child bottom 1000,
		// view height 400, scrollY 600 gives 0. Bottom is tested first, so content that exactly
		// fills the view counts as at bottom, not top.
		int scrollDiff = (view.getBottom() - (getHeight() + getScrollY()));
		atBottom = false;
		atTop = false;
		if (scrollDiff == 0) {
			atBottom = true;
		} else if (getScrollY() == 0) {
			atTop = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The listener only hears move events and consumes nothing; every event still reaches
		// NestedScrollView.
		if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& scrollListener != null) {

			scrollListener.onTouchMove();
		}
		return super.onTouchEvent(ev);
	}

	public void setScrollViewListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
