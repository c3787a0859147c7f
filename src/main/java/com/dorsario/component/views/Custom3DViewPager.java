/*
 * Turns pages like the faces of a cube: a page transformer rotates each page within one page of
 * the centre about its inner edge by up to 45 degrees, and clears the rotation on pages further
 * out. The constructor also installs an insets listener. A width change posts a runnable that acts
 * on this pager, and the current item is saved in SavedState and restored after the superclass
 * state.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose pages turn like the faces of a cube (rotated about their inner edge while
 * they slide), and which hands the window insets to every page alike.
 */
public class Custom3DViewPager extends ViewPager {

    /**
     * Rotation in degrees at position -1 or 1; at position 0.5 a page turns 0.5 * 45 = 22.5
     * degrees.
     */
    private static final float MAX_ROTATION = 45f;

    private int mScrollState = SCROLL_STATE_IDLE;

    public Custom3DViewPager(Context context) {
        this(context, null);
    }

    public Custom3DViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, new InsetsDispatchListener(this));
        // Passing true asks ViewPager to draw the pages in reverse order.
        setPageTransformer(true, (page, position) -> {
            // Pages more than one page width from the centre get their rotation cleared, so a page
            // left outside the range does not stay tilted.
            if (position < -1 || position > 1) {
                page.setRotationY(0);
                return;
            }
            // A page to the left pivots on its right edge and one to the right pivots on its left
            // edge, so the edge the two pages share stays joined. For example, position -0.5 gives
            // a pivot at the page width and a rotation of -22.5 degrees.
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(MAX_ROTATION * position);
        });
    }

    void setScrollState(int state) {
        mScrollState = state;
    }

    int getScrollStateValue() {
        return mScrollState;
    }

    /** Rebuilds the pages around the current one, after an adapter or size change. */
    void populate() {
        // Re-selecting the current item without animation makes ViewPager place its pages around
        // that item again.
        setCurrentItem(getCurrentItem(), false);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change of width posts work, and it is posted so that it runs after the current
        // layout pass.
        if (w != oldw) post(new Custom3DViewPagerRepopulateRunnable(this));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = getCurrentItem();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State this class did not produce is handed straight to ViewPager.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        // The superclass state is restored first, so setCurrentItem acts on a pager whose own
        // state is already back.
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentItem(ss.position, false);
    }

    /** The current page, kept across recreation. */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new Custom3DViewPagerSavedStateCreator());

        /**
         * The current item index, written after the superclass state and read back in the same
         * order.
         */
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }
}
