/*
 * Tracks which swipe rows of an expandable list adapter are open and keeps their SwipeLayouts in
 * step as row views are recycled. For each bound row, bindSwipeLayout attaches a state listener
 * that records opens and closes by position, plus a layout listener that reapplies that record on
 * every layout. In Single mode one position is held in selectedPosition, and opening a row closes
 * every other tracked layout. In Multiple mode the open positions live in selectedPositions. mode
 * starts as Single.
 */
package com.dorsario.lock.community.life;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes.Mode;

import java.util.HashSet;
import java.util.Set;

public class SwipeAdapterHelper {
    /**
     * Marks that no row is open in Single mode.
     */
    public final int INVALID_POSITION = -1;

    protected BaseExpandableListAdapter mAdapter;

    protected int selectedPosition = INVALID_POSITION;
    protected Set<Integer> selectedPositions = new HashSet<>();
    /**
     * Every SwipeLayout passed to bindSwipeLayout; closeAllExcept closes all of them but one.
     */
    protected Set<SwipeLayout> openLayouts = new HashSet<>();

    private Mode mode = Mode.Single;


    /**
     * Rejects a null adapter and any adapter that does not also implement SwipeAdapterInterface.
     */
    public SwipeAdapterHelper(BaseExpandableListAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }

        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }

        mAdapter = adapter;
    }

    /**
     * The adapter supplies, per position, the id of the SwipeLayout inside the row view. The
     * constructor's check guarantees this cast succeeds.
     */
    private int getSwipeLayoutResId(int position) {
        return ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
    }


    /**
     * Forgets that a position is open and asks the adapter to redraw, so the rebound row lays out
     * closed.
     */
    public void removePosition(int position) {
        if (mode == Mode.Multiple) {
            selectedPositions.remove(position);
        } else {
            if (selectedPosition == position) selectedPosition = INVALID_POSITION;
        }
        mAdapter.notifyDataSetChanged();
    }

    public boolean isOpen(int position) {
        if (mode == Mode.Multiple) {
            return selectedPositions.contains(position);
        } else {
            return selectedPosition == position;
        }
    }

    /**
     * Compared by identity, so only the given layout instance is left as it is.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : openLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }


    /**
     * Finds the row's SwipeLayout by the adapter's id and throws IllegalStateException if the row
     * has none. A holder for the two listeners is stored in the layout's tag under that same id.
     */
    public void bindSwipeLayout(View convertView, int position) {
        int resId = getSwipeLayoutResId(position);
        SwipeLayoutStateSetter l = new SwipeLayoutStateSetter(position);


        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(resId);
        if (swipeLayout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");

        SwipeStateListener swipeListenerTmp = new SwipeStateListener(position);
        swipeLayout.addSwipeListener(swipeListenerTmp);
        swipeLayout.addOnLayoutListener(l);

        SwipeListenerHolder ll = new SwipeListenerHolder(position, swipeListenerTmp, l);
        swipeLayout.setTag(resId, ll);
        openLayouts.add(swipeLayout);

    }

    class SwipeStateListener extends SimpleSwipeListener {
        private int position;

        SwipeStateListener(int position) {
            this.position = position;
        }

        /**
         * In Single mode, closes the others again on full open and records this row as the one
         * open position.
         */
        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Mode.Multiple) {
                selectedPositions.add(position);
            } else {
                closeAllExcept(layout);
                selectedPosition = position;
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mode == Mode.Multiple) {
                selectedPositions.remove(position);
            } else {
                selectedPosition = INVALID_POSITION;
            }
        }

        /**
         * Closing the others as soon as a swipe starts keeps two rows from showing open together.
         */
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Mode.Single) {
                closeAllExcept(layout);
            }
        }
    }

    class SwipeListenerHolder {
        SwipeLayoutStateSetter drawListener;
        SwipeStateListener swipeListener;
        int position;

        SwipeListenerHolder(int position, SwipeStateListener listener, SwipeLayoutStateSetter drawer) {
            swipeListener = listener;
            drawListener = drawer;
            this.position = position;
        }
    }

    /**
     * On each layout, opens or closes the row to match isOpen, so a recycled view shows the state
     * of the position it now holds.
     */
    class SwipeLayoutStateSetter implements SwipeLayout.OnLayout {
        private int position;

        SwipeLayoutStateSetter(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            if (isOpen(position))
                layout.open(false, false);
            else
                layout.close(false, false);
        }
    }
}
