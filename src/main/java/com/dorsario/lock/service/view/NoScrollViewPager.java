/*
 * A pager that, while noScroll is true (the default), neither handles nor intercepts touch events,
 * so users cannot swipe between pages; setCurrentItem still changes pages in code, and
 * setNoScroll(false) restores swiping.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorsario.component.tab.AppViewPager;

public class NoScrollViewPager extends AppViewPager {
	
	private boolean noScroll = true;
	
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture unconsumed, so it passes back up to the parent.
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
}
