/*
 * Abstract RecyclerView layout manager that places items along a horizontal track using a single
 * float scroll offset, leaving spacing, setup and per-view transforms to subclasses.
 * onLayoutChildren measures one item to get the child size and center, assigns each adapter
 * position a fixed track coordinate, clamps the offset and fills views. scrollHorizontallyBy moves
 * the offset within its limits, lays out the attached children again and calls fillViews.
 * fillViews recycles children that leave the visible band and attaches missing ones near the
 * current position.
 */
package com.dorsario.lock.pass.view.circlelayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

public abstract class CustomLayoutManager extends RecyclerView.LayoutManager {

	/**
	 * An item's distance from center is its itemPositions entry minus this value; clampOffset
	 * keeps it between getMinOffset and getMaxOffset.
	 */
	protected float offset;
	protected float itemSpacing;
	protected int childWidth;
	protected int childHeight;
	protected int centerX;
	protected int centerY;
	/**
	 * Tracks per position whether a view is attached, so fillViews neither adds one twice nor
	 * skips one it recycled.
	 */
	private SparseBooleanArray attachedFlags = new SparseBooleanArray();
	/**
	 * Track coordinate per position: with itemSpacing 100 and reverseLayout false, positions 0, 1
	 * and 2 get 0, -100 and -200.
	 */
	private SparseArray<Float> itemPositions = new SparseArray<>();
	/**
	 * When not -1, getCurrentPosition returns this instead of deriving a position from offset.
	 */
	private int forcedPosition = -1;
	private boolean reverseLayout;
	protected Context context;

	private static int PREPEND_MODE = 1;
	private static int APPEND_MODE = 2;
	/**
	 * fillViews only tests positions within half of this on either side of the current one.
	 */
	private static int VISIBLE_RANGE = 100;


	protected abstract void setUp();

	protected abstract float computeItemSpacing();

	protected abstract void applyTransform(View view, float f);

	public CustomLayoutManager(Context context) {
		this(context, true);
	}

	/**
	 * Clears rotation and alpha before applyTransform, so a recycled view does not keep values
	 * from earlier use.
	 */
	private void resetViewTransform(View view) {
		view.setRotation(0f);
		view.setRotationY(0f);
		view.setRotationY(0f);
		view.setAlpha(1f);
	}

	private void fillViews(RecyclerView.Recycler recycler, RecyclerView.State state, int mode) {
		// Pre-layout passes are skipped, so no views are added or recycled during predictive
		// layout.
		if (state.isPreLayout()) return;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int position = getPosition(child);
			// Children outside the visible band are recycled and marked detached so a later pass
			// can add them back.
			if (isOutOfBounds(itemPositions.get(position) - offset)) {
				attachedFlags.put(position, false);
				removeAndRecycleView(child, recycler);
			}
		}


		// Current position 10 gives a window of 0 to 59, since min is raised to 0 and max is
		// capped at getItemCount().
		int min = getCurrentPosition() - VISIBLE_RANGE / 2;
		int max = getCurrentPosition() + VISIBLE_RANGE / 2;

		if (min < 0) {
			min = 0;
		}
		if (max > getItemCount())
			max = getItemCount();

		for (int i = min; i < max; i++) {
			if (!isOutOfBounds(itemPositions.get(i) - offset) && !attachedFlags.get(i)) {
				View view = recycler.getViewForPosition(i);

				measureChildWithMargins(view, 0, 0);

				// Index 0 is drawn first, so prepended views sit beneath existing children and
				// appended ones above.
				if (mode == PREPEND_MODE)
					addView(view, 0);
				else
					addView(view);//default APPEND_MODE

				resetViewTransform(view);
				layoutItem(view, itemPositions.get(i) - offset);
				attachedFlags.put(i, true);
			}
		}
	}

	private void refillViews(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// During a full layout, forward tracks prepend so each later item sits under earlier ones,
		// while reverse tracks append.
		fillViews(recycler, state, reverseLayout ? APPEND_MODE : PREPEND_MODE);
	}

	/**
	 * Limits are the end items' coordinates: with 5 items at spacing 100, forward runs -400 to 0
	 * and reverse runs 0 to 400.
	 */
	private float getMaxOffset() {
		return reverseLayout ? (getItemCount() - 1) * itemSpacing : 0;
	}

	private float getMinOffset() {
		return reverseLayout ? 0 : -(getItemCount() - 1) * itemSpacing;
	}

	private void clampOffset() {
		if (offset < getMinOffset()) offset = getMinOffset();
		if (offset > getMaxOffset()) offset = getMaxOffset();
	}

	private boolean isOutOfBounds(float x) {
		return x > getMaxVisibleX() || x < getMinVisibleX();
	}

	@Override
	public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
		removeAllViews();
		offset = 0;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// An empty adapter scraps every child and resets offset, leaving nothing to lay out.
		if (getItemCount() == 0) {
			detachAndScrapAttachedViews(recycler);
			offset = 0;
			return;
		}
		float currentItemPosition = 0;

		// Only when no child is attached, position 0 is measured and its size taken for every
		// item; a 1080 width and a 200 child give centerX 440.
		if (getChildCount() == 0) {
			final View scrap = recycler.getViewForPosition(0);

			addView(scrap);

			measureChildWithMargins(scrap, 0, 0);

			childWidth = getDecoratedMeasuredWidth(scrap);
			childHeight = getDecoratedMeasuredHeight(scrap);

			centerX = (getAvailableWidth() - childWidth) / 2;
			centerY = (getAvailableHeight() - childHeight) / 2;

			itemSpacing = computeItemSpacing();

			setUp();
			detachAndScrapView(scrap, recycler);
		}
		// Every position is marked detached because all children are scrapped below before
		// refillViews adds back those in view.
		for (int i = 0; i < getItemCount(); i++) {
			attachedFlags.put(i, false);

			itemPositions.put(i, currentItemPosition);

			if (reverseLayout)
				currentItemPosition += itemSpacing;
			else
				currentItemPosition -= itemSpacing;
		}
		detachAndScrapAttachedViews(recycler);
		// Clamping keeps a stored offset valid after the item count shrinks.
		clampOffset();
		refillViews(recycler, state);
	}

	private void layoutItem(View view, float distanceFromCenter) {
		int dx = getItemX(distanceFromCenter);
		int dy = getItemY(distanceFromCenter);
		layoutDecorated(view, centerX + dx, centerY + dy, centerX + dx + childWidth, centerY + dy + childHeight);
		applyTransform(view, distanceFromCenter);
	}

	protected float getRelativeX(View view) {
		return view.getLeft() - centerX;
	}

	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Pixels become offset units through getScaleFactor; at a limit only the remainder is
		// consumed: offset -380, limit -400 and dx -50 give -20, returned so RecyclerView sees the
		// edge.
		float delta = (float) dx / getScaleFactor();
		int offsetDelta = dx;
		float xOffset = offset + delta;
		int num;
		if (xOffset < getMinOffset()) {
			num = (int) ((getMinOffset() - offset) * (getScaleFactor()));
			offsetDelta = num;
		} else if (xOffset > getMaxOffset()) {
			num = (int) ((getMaxOffset() - offset) * (getScaleFactor()));
			offsetDelta = num;
		}
		float deltaV = ((float) offsetDelta) / getScaleFactor();
		offset += deltaV;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// getRelativeX equals the distance from center only while getItemX returns its input;
			// each child then moves by deltaV.
			float itemDeltaX = getRelativeX(child) - deltaV;
			layoutItem(child, itemDeltaX);
		}

		if (dx < 0) {
			fillViews(recycler, state, PREPEND_MODE);
		} else {
			fillViews(recycler, state, APPEND_MODE);
		}

		return offsetDelta;
	}

	@Override
	public boolean canScrollHorizontally() {
		return true;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams
				(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	public CustomLayoutManager(Context context, boolean reverseLayout) {
		this.context = context;
		this.reverseLayout = reverseLayout;
	}

	public int getCurrentPosition() {
		if (forcedPosition != -1) {
			return forcedPosition;
		} else {
			// offset -230 at spacing 100 gives round(2.3) = 2; abs covers both negative forward
			// and positive reverse offsets.
			return Math.round(Math.abs(offset) / itemSpacing);
		}
	}

	protected float getScaleFactor() {
		return 1.0f;
	}

	@Override
	public void scrollToPosition(int position) {
		// Out-of-range positions are ignored; position 3 at spacing 100 targets -300 forward, and
		// layout is requested only if that differs.
		if (!(position < 0 || position > getItemCount() - 1)) {
			float targetOffset = position * itemSpacing * (reverseLayout ? 1 : -1);
			if (targetOffset == offset) {
				return;
			}
			offset = targetOffset;
			clampOffset();
			requestLayout();
		}
	}

	protected int getItemX(float distanceFromCenter) {
		return (int) distanceFromCenter;
	}


	protected int getItemY(float distanceFromCenter) {
		return 0;
	}

	protected int getAvailableWidth() {
		return getWidth() - getPaddingRight() - getPaddingLeft();
	}


	protected int getAvailableHeight() {
		return getHeight() - getPaddingBottom() - getPaddingTop();
	}

	protected float getMaxVisibleX() {
		return getAvailableWidth() - centerX;
	}


	protected float getMinVisibleX() {
		return -childWidth - getPaddingLeft() - centerX;
	}
}
