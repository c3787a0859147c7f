/*
 * A RecyclerView that declines to intercept a touch gesture once it has moved further horizontally
 * than vertically from the down point, so horizontal drags reach its children.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 滚动的RecycleView
 */
public class LubricousRecyclerView extends RecyclerView {
	//触点坐标
	private float downX, downY;
	
	public LubricousRecyclerView(Context context) {
		super(context);
	}
	
	public LubricousRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LubricousRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float tillX = e.getX();
			float tillY = e.getY();
			
			float dx = tillX - downX;
			float dy = tillY - downY;
			// Squaring compares magnitudes without abs; e.g. dx 30 and dy 10 give 900 > 100, so
			// the gesture is left to the child.
			if (dx * dx > dy * dy) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(e);
	}
}
