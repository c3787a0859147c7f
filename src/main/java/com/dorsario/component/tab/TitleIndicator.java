/*
 * Abstract horizontal row of tab views, built by the subclass through createTabView, that tracks
 * the selected tab and keeps it in sync with an optional ViewPager. setTabs rebuilds the children
 * from the TabInfo list, tags each with an id derived from its index and selects the start tab. A
 * click or a focus change maps the child back to an index and goes through selectTab. With a
 * pager, selectTab moves the pager. Without a pager, it animates scrollPosition, which the
 * animation listener classes update.
 */
package com.dorsario.component.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.resource.ResourceIds;
import com.dorsario.lock.StyleableAttrs;

import java.util.List;

public abstract class TitleIndicator extends LinearLayout implements
        View.OnClickListener, View.OnFocusChangeListener {
    private boolean DEBUG = Logger.isDebug();
    private OnTabClickListener clickListener;

    /**
     * Cancelled and cleared on detach so that a running animation does not keep updating a
     * detached view.
     */
    ValueAnimator animator;

    /**
     * Horizontal offset in pixels for the selection, where one tab step equals the indicator
     * width.
     */
    protected int scrollPosition = 0;
    /**
     * -1 until setTabs selects a tab, so the first selectTab call finds no old child to unselect.
     */
    protected int selectedPosition = -1;
    private boolean changeOnClick = true;

    private int idCounter = 0;
    protected int tabCount = 0;
    private boolean smoothScroll = true;

    protected int footerColor;

    protected float footerLineHeight;
    protected float footerTriangleHeight;

    protected ViewPager mViewPager;
    protected List<TabInfo> mTabs;

    protected ColorStateList mTextColor;

    protected float textSizeNormal;
    protected float textSizeSelected;


    public interface OnTabClickListener {
        void onTabClick(int position);

    }

    public TitleIndicator(Context context) {
        super(context);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setOnFocusChangeListener(this);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleableAttrs.AppTitleIndicator);

        // Attribute fallbacks: a fixed color, a footer line of 4 px and a footer triangle of 10
        // px. getDimension returns pixels.
        footerColor = ta.getColor(
                StyleableAttrs.AppTitleIndicator_footerColor,
                0xffffc445);

        mTextColor = ta.getColorStateList(StyleableAttrs.AppTitleIndicator_textColor);

        textSizeNormal = ta.getDimension(StyleableAttrs.AppTitleIndicator_textSizeNormal, 0.0f);
        // If no selected size is set, the selected text uses the same size as the normal text.
        textSizeSelected = ta.getDimension(StyleableAttrs.AppTitleIndicator_textSizeSelected, textSizeNormal);

        footerLineHeight = ta.getDimension(
                StyleableAttrs.AppTitleIndicator_footerLineHeight, 4.0f);
        footerTriangleHeight = ta.getDimension(
                StyleableAttrs.AppTitleIndicator_footerTriangleHeight, 10.0f);
        ta.recycle();

    }

    private String getTabTitle(int pos) {
        // Used only when the list has no entry at pos. With an entry, the TabInfo name replaces
        // it.
        String title = "title " + pos;

        if (mTabs != null && mTabs.size() > pos) {
            TabInfo tf = mTabs.get(pos);
            title = tf.getName();
        }

        return title;
    }

    private boolean hasTips(int pos) {
        boolean hasTips = false;

        if (mTabs != null && mTabs.size() > pos) {
            TabInfo tf = mTabs.get(pos);
            hasTips = tf.getHasTips();
        }

        return hasTips;
    }

    private int getIcon(int pos) {
        int iconId = 0;

        if (mTabs != null && mTabs.size() > pos) {
            TabInfo tf = mTabs.get(pos);
            iconId = tf.getIcon();
        }

        return iconId;
    }

    /**
     * Stores the offset and redraws. The animation and pager listeners call this with pixel
     * offsets.
     */
    final void setScrollPosition(int scrollPos) {
        scrollPosition = scrollPos;
        invalidate();
    }

    /**
     * 设置字体大小
     */
    private void updateTextSize(View view, boolean selected) {
        final TextView tv = (TextView) view
                .findViewById(ResourceIds.tab_title);
        final float textSize = selected ? textSizeSelected : textSizeNormal;

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTipsCount(int position, int count) {
        View view = getChildAt(position);
        TextView tv = (TextView) view.findViewById(ResourceIds.tab_title_tips);

        if (count > 0) {
            // Counts above 99 show "99+". For example, 150 is displayed as "99+" while 42 is
            // displayed as "42".
            tv.setText("" + (count > 99 ? "99+" : count));
            tv.setVisibility(View.VISIBLE);
        } else {
            // Zero or negative counts hide the badge and reset its text to 0.
            tv.setText("" + 0);
            tv.setVisibility(View.GONE);
        }
    }

    public boolean getChangeOnClick() {
        return this.changeOnClick;
    }

    public int getTabCount() {
        // Counts child views, not the tabCount field. The two match only after setTabs has added
        // every tab.
        return getChildCount();
    }

    /**
     * OnClick event
     */
    @Override
    public void onClick(View v) {
        // Reverses the id assigned in addTab. A view with id 0xFFFF02 gives position 2.
        final int pos = v.getId() - 0xFFFF00;

        if (!isTabEnabled(pos)) {
            return;
        }

        // The listener fires only when the selection really changed. Clicking the selected tab
        // does nothing.
        if (selectTab(pos, true)) {
            if (clickListener != null) {
                clickListener.onTabClick(pos);
            }
        }
    }

    protected abstract View createTabView(int pos, ViewGroup parent, String name, int icon, boolean hasTips);

    protected boolean isTabEnabled(int pos) {
        return true;
    }

    // stop animation
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the row itself gains focus, focus is passed to the selected child.
        if (v == this && hasFocus && getTabCount() > 0) {
            getChildAt(selectedPosition).requestFocus();
            return;
        }

        // When a child gains focus, its index is selected without animation.
        if (hasFocus) {
            int i = 0;
            int numTabs = getTabCount();

            for (i = 0; i < numTabs; ++i) {
                if (getChildAt(i) == v) {
                    selectTab(i, false);
                    break;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Sets the initial offset when a non-zero tab is selected but nothing has scrolled yet.
        // With tab 2 selected, a width of 360 and a margin of 0, the offset becomes 720.
        if (scrollPosition == 0 && selectedPosition != 0) {
            int m = 0;

            if (mViewPager != null) {
                m = mViewPager.getPageMargin();
            }

            scrollPosition = selectedPosition * (getWidth() + m);
        }
    }

    public synchronized boolean selectTab(int position, boolean animate) {
        // Out-of-range positions and reselecting the current tab return false, which callers use
        // to skip their notifications.
        if (position < 0 || position >= getTabCount() || selectedPosition == position) {
            return false;
        }

        // getChildAt returns null for -1, so the very first selection skips the unselect step.
        final View oldTab = getChildAt(selectedPosition);
        if (oldTab != null) {
            oldTab.setSelected(false);

            updateTextSize(oldTab, false);
        }

        int oldPosition = selectedPosition;
        selectedPosition = position;

        final View newTab = getChildAt(selectedPosition);
        newTab.setSelected(true);

        updateTextSize(newTab, true);

        // With a pager present, the pager is moved and the scroll offset is left to the pager
        // listener. The animate flag only matters when there is no pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(selectedPosition, smoothScroll);
        } else if (animate) {
            if (animator != null) {
                animator.cancel();
            }
            int width = getWidth();
            // Animates the offset between tab positions over 200 ms. Going from tab 0 to tab 2
            // with a width of 300 runs from 0 to 600.
            animator = ValueAnimator.ofInt(oldPosition * width,
                    selectedPosition * width);
            animator.addUpdateListener(new TitleIndicatorUpdateListener(this));
            animator.addListener(new TitleIndicatorAnimListener(this));
            animator.setDuration(200);
            animator.start();
        }

        invalidate();
        return true;
    }

    public void setChangeOnClick(boolean change) {
        this.changeOnClick = change;
    }

    public void setChildBackground(int position, int resId) {
        View view = getChildAt(position);
        view.setBackgroundResource(resId);
        LinearLayout.LayoutParams lp = (LayoutParams) view
                .getLayoutParams();
        lp.height = LayoutParams.MATCH_PARENT;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        lp.leftMargin = 0;
        view.setLayoutParams(lp);
    }

    /**
     * Changes only the stored index. The child views keep their selected state and text size.
     */
    public void setDisplayedPage(int page) {
        selectedPosition = page;
    }

    public void setOnClickTabListener(OnTabClickListener l) {
        this.clickListener = l;
    }

    public void setSmoothScroll(boolean smooth) {
        this.smoothScroll = smooth;
    }

    /**
     * Rebuilds all children from the list. Calling it again clears the previous views and restarts
     * the id sequence.
     */
    public void setTabs(int currentTab, List<TabInfo> tabs, final ViewPager pager) {
        removeAllViews();
        selectedPosition = -1;
        idCounter = 0;

        mViewPager = pager;
        mTabs = tabs;

        tabCount = mTabs.size();

        for (int i = 0; i < tabCount; ++i) {
            addTab(i, getTabTitle(i), getIcon(i), hasTips(i));
        }

        // Selects the start tab without animation. With a pager, this also moves the pager to that
        // page.
        selectTab(currentTab, false);

        invalidate();

        if (pager != null) {
            // Each call adds another page listener to the pager. The earlier ones are not removed
            // here.
            pager.addOnPageChangeListener(new TitleIndicatorPageListener(this, pager));
        }
    }

    protected void addTab(int position, String name, int icon, boolean hasTips) {
        View view = createTabView(position, this, name, icon, hasTips);
        // The id is the child index plus 0xFFFF00, which onClick relies on to recover the
        // position.
        view.setId(idCounter++ + 0xFFFF00);
        view.setOnClickListener(this);

        addView(view);
    }

}
