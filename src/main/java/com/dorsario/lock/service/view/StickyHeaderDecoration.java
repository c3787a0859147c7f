/*
 * Draws a pinned copy of the nearest earlier header item at the top of a RecyclerView. In onDraw
 * it finds the header for the first attached child and builds and measures a detached view for it
 * when that position changes. It then works out a push-up offset for when the next header reaches
 * it, and clips the list below the header strip. onDrawOver then draws the header into that strip.
 * Callbacks registered per view type decide which positions are headers, and an adapter observer
 * flags data changes so the cached header is dropped.
 */
package com.dorsario.lock.service.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Maps a view type to its header callback; a type with no entry is never treated as a header.
     */
    private final SparseArray<StickyHeaderCallback> callbacks = new SparseArray<>();
    /**
     * A single observer instance, so it can be unregistered from the old adapter when the adapter
     * changes.
     */
    private final RecyclerView.AdapterDataObserver observer = new AdapterChangeObserver(this);

    private RecyclerView.Adapter mAdapter;
    private View headerView;
    /**
     * Adapter position of the header held in headerView, or NO_POSITION when none is cached.
     */
    private int headerPosition = RecyclerView.NO_POSITION;
    /**
     * Vertical shift of the drawn header: 0 normally, negative while the next header pushes it up.
     */
    private int headerOffset;
    /**
     * Clip rectangle taken in onDraw and reused by onDrawOver.
     */
    private Rect clipBounds;
    /**
     * Set by AdapterChangeObserver; when true, checkAdapter drops the cached header.
     */
    boolean dataChanged;

    private void clearHeader() {
        headerPosition = RecyclerView.NO_POSITION;
        headerView = null;
    }

    /**
     * Walks backward from fromPosition to the nearest position its callback marks as a header,
     * e.g. headers at 0 and 5 with fromPosition 8 give 5; a negative start, a start beyond the
     * item count, or no header found gives NO_POSITION.
     */
    private int findHeaderPosition(RecyclerView parent, int fromPosition) {
        if (fromPosition > mAdapter.getItemCount() || fromPosition < 0) {
            return RecyclerView.NO_POSITION;
        }
        int position = fromPosition;
        while (position >= 0) {
            int headerType = mAdapter.getItemViewType(position);
            if (isHeaderAt(parent, position, headerType)) {
                return position;
            }
            position--;
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean isHeaderAt(RecyclerView parent, int position, int headerType) {
        StickyHeaderCallback callback = callbacks.get(headerType);
        return null != callback && callback.isHeaderAt(parent, position);
    }

    private void updateHeader(final RecyclerView parent) {
        checkAdapter(parent);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Nothing can be pinned until at least one child is laid out.
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }

        // The first attached child's adapter position is where the backward header search starts.
        View child = layoutManager.getChildAt(0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        int adapterPosition = p.getViewAdapterPosition();

        int headerPosition = findHeaderPosition(parent, adapterPosition);
        // A new view holder is built only when the header position changes, so an unchanged header
        // view is reused across frames.
        if (headerPosition >= 0 && this.headerPosition != headerPosition) {
            this.headerPosition = headerPosition;
            int headerType = mAdapter.getItemViewType(headerPosition);

            // create and bind a detached view holder for the sticky header
            RecyclerView.ViewHolder header = mAdapter.createViewHolder(parent, headerType);
            mAdapter.bindViewHolder(header, headerPosition);
            headerView = header.itemView;

            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            // A detached holder may lack layout params; full width and wrapped height are used
            // then.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(params);
            }

            int heightMode = View.MeasureSpec.getMode(params.height);
            int heightSize = View.MeasureSpec.getSize(params.height);

            // An UNSPECIFIED mode is replaced with EXACTLY before measuring.
            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                heightMode = View.MeasureSpec.EXACTLY;
            }

            // The header height is capped to the parent's inner height, e.g. an 800 px parent with
            // 16 px top and bottom padding caps it at 768.
            int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();

            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }

            // Width is the parent's width minus horizontal padding; the view is laid out at 0,0
            // because it is drawn by translating the canvas, not placed in the hierarchy.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            headerView.measure(widthSpec, heightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
    }

    private void checkAdapter(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Runs on every draw; a swapped adapter or a flagged data change drops the cached header
        // and moves the observer to the current adapter.
        if (mAdapter != adapter || dataChanged) {
            clearHeader();
            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(observer);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerAdapterDataObserver(observer);
            }
        }
    }

    /**
     * clipBounds is set in onDraw whenever headerView is, so it is non-null here.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerView != null) {
            // Save and restore bracket the clip and translation so that later drawing on this
            // canvas is unaffected.
            c.save();
            // The union from the top restores the strip that onDraw clipped out, so the header can
            // draw there.
            clipBounds.top = 0;
            c.clipRect(clipBounds, Region.Op.UNION);

            // A negative headerOffset slides the header up as the next header arrives.
            c.translate(0.0F, headerOffset);
            headerView.draw(c);
            c.restore();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        updateHeader(parent);
        if (headerView != null) {
            // headerView was laid out at 0,0, so top is 0 and bottom equals its height.
            int top = headerView.getTop();
            int bottom = top + headerView.getHeight();

            // push the current header up when the next header reaches it
            View child = parent.findChildViewUnder(c.getWidth() / 2, bottom + 1);
            // Probes one pixel below the header's bottom, at the canvas's horizontal center.
            boolean isHeader = isHeaderAttached(parent, child);
            if (isHeader) {
                // Aligns the pinned header's bottom with the next header's top, e.g. a next header
                // at top 30 with a 48 px header gives an offset of -18.
                headerOffset = child.getTop() - headerView.getHeight();
            } else {
                headerOffset = 0;
            }

            // Clips out the header strip so list items are not drawn beneath it; e.g. offset 0 and
            // height 48 keep only y of 48 and below, and onDrawOver reopens the strip.
            clipBounds = c.getClipBounds();
            clipBounds.top = headerOffset + headerView.getHeight();
            c.clipRect(clipBounds);
        }
    }

    private boolean isHeaderAttached(RecyclerView parent, View child) {
        // Views without an adapter position are not treated as headers.
        int adapterPosition = parent.getChildAdapterPosition(child);
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        int headerType = mAdapter.getItemViewType(adapterPosition);
        return isHeaderAt(parent, adapterPosition, headerType);
    }

    /**
     * Registering the same view type again replaces the earlier callback.
     */
    public void registerCallback(int headerType, StickyHeaderCallback callback) {
        callbacks.put(headerType, callback);
    }

    /**
     * For an item of its registered view type, decides whether the item at adapterPosition is a
     * header.
     */
    public interface StickyHeaderCallback {
        boolean isHeaderAt(RecyclerView parent, int adapterPosition);
    }
}
