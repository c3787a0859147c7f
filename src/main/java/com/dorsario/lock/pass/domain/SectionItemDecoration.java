/*
 * Lets subclasses pick, per adapter position, a DecorationBounds that sets the space around an
 * item and paints into that space. getItemOffsets runs for each child first: it stores the adapter
 * position in the view's tag and caches the bounds in a map keyed by position. onDraw then reads
 * the tag back, looks up the cached bounds and paints four strips around the child's margin box.
 * ColorDecoration fills those strips with a single color.
 */
package com.dorsario.lock.pass.domain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Item decoration that reserves space around items and draws the bounds returned by getItemDecoration.
 */
public abstract class SectionItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Any parse failure, including a null string, yields defaultVal; for example "12" gives 12 and
	 * "abc" gives the default.
	 */
	public static int parseIntOrDefault(String value, int defaultVal) {
		try {
			return Integer.parseInt(value);
		} catch (Exception ignored) {
			return defaultVal;
		}
	}

	public abstract DecorationBounds getItemDecoration(int position);

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		int count = parent.getChildCount();
		for (
				int i = 0;
				i < count; i++
				)
		{
			final View view = parent.getChildAt(i);
			// Reads back the position that getItemOffsets stored as the tag; an unparsable tag
			// falls back to position 0.
			int index = parseIntOrDefault(view.getTag().toString(), 0);
			DecorationBounds deco = bounds.get(index);
			// Positions for which getItemDecoration returned null are cached as null and skipped
			// here.
			if (deco == null) continue;

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
			int bottom = view.getBottom() + params.bottomMargin;
			int left = view.getLeft() - params.leftMargin;
			int right = view.getRight() + params.rightMargin;
			int top = view.getTop() - params.topMargin;

			// The top and bottom strips extend by the left and right insets so the corners are
			// covered. For example, a child spanning x 100 to 300 with left 8, right 8 and bottom
			// 4 gets a bottom strip from x 92 to 308, 4 pixels tall below its bottom edge.
			deco.draw(c, left - deco.left, bottom, right + deco.right, bottom + deco.bottom); // Bottom
			deco.draw(c, left - deco.left, top - deco.top, right + deco.right, top); // Top
			deco.draw(c, left - deco.left, top, left, bottom); // Left
			deco.draw(c, right, top, right + deco.right, bottom); // Right
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		int position = parent.getChildAdapterPosition(view);
		view.setTag(position);
		DecorationBounds deco = getItemDecoration(position);
		if (deco != null) {
			outRect.set(deco.left, deco.top, deco.right, deco.bottom);
		} else {
			deco = null;
		}
		// Null is stored too, so bounds cached earlier for this position are replaced.
		bounds.put(position, deco);
	}

	private Map<Integer, DecorationBounds> bounds = new HashMap<>();

	public static abstract class DecorationBounds {
		public int left = 0, top = 0, right = 0, bottom = 0;

		public abstract void draw(Canvas canvas, int l, int t, int r, int b);
	}

	public static class ColorDecoration extends DecorationBounds {
		private Paint mPaint;
		public int color = 0xff000000;

		public ColorDecoration() {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);
		}

		@Override
		public void draw(Canvas canvas, int l, int t, int r, int b) {
			mPaint.setColor(color);
			canvas.drawRect(l, t, r, b, mPaint);
		}
	}
}
