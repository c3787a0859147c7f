package com.dorsario.component.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.resource.ResourceIds;
import com.dorsario.lock.StyleableAttrs;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

/**
 * 自定义 TitleIndicator
 */
public abstract class TitleIndicatorWithCircle extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
  private boolean DEBUG = Logger.isDebug();

  /**
   * interceptTabClick is asked first; onTabClick fires only when the click was not intercepted and
   * the selected tab actually changed.
   */
  public static interface OnTabClickListener {
    public void onTabClick(int index);

    /**
     * Called when tab clicked.
     *
     * @param index tab index
     * @return true: if the click has been consumed, prevent selecting tab
     */
    public boolean interceptTabClick(int index);
  }

  public TitleIndicatorWithCircle(Context context) {
    super(context);
  }

  public TitleIndicatorWithCircle(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(true);
    setOnFocusChangeListener(this);

    TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.AppTitleIndicator);
    footerColor = array.getColor(StyleableAttrs.AppTitleIndicator_footerColor, 0xffffc445);
    mTextColor = array.getColorStateList(StyleableAttrs.AppTitleIndicator_textColor);
    textSizeNormal = array.getDimension(StyleableAttrs.AppTitleIndicator_textSizeNormal, 0);
    // Without a selected size, selected and unselected tabs share the normal size.
    textSizeSelected = array.getDimension(StyleableAttrs.AppTitleIndicator_textSizeSelected, textSizeNormal);
    footerLineHeight = array.getDimension(StyleableAttrs.AppTitleIndicator_footerLineHeight, 4.0f);
    footerTriangleHeight =
        array.getDimension(StyleableAttrs.AppTitleIndicator_footerTriangleHeight, 10.0f);
    tabIcon = array.getDrawable(StyleableAttrs.AppTitleIndicator_tab_icon_src);
    isTabEnable = array.getBoolean(StyleableAttrs.AppTitleIndicator_isTabEnable,false);
    array.recycle();
  }

  /**
   * Falls back to "title N" when no TabInfo covers the position, e.g. "title 2".
   */
  private String getTabTitle(int position) {
    String title = "title " + position;
    if (mTabs != null && mTabs.size() > position) {
      title = mTabs.get(position).getName();
    }
    return title;
  }

  private boolean hasTabTips(int position) {
    boolean hasTips = false;
    if (mTabs != null && mTabs.size() > position) {
      hasTips = mTabs.get(position).getHasTips();
    }
    return hasTips;
  }

  /**
   * Returns 0 when no TabInfo covers the position.
   */
  private int getIcon(int position){
    int iconResourceId = 0;
    if (mTabs != null && mTabs.size() > position) {
      iconResourceId = mTabs.get(position).getIcon();
    }
    return iconResourceId;
  }
  protected int footerColor;
  protected ColorStateList mTextColor;
  protected float textSizeNormal;
  protected float textSizeSelected;
  protected float footerLineHeight;

  protected float footerTriangleHeight;

  protected int scrollOffset = 0;
  /**
   * -1 means no tab is selected yet; setupTabs resets to this before selecting the default tab.
   */
  protected int currentTab = -1;
  protected int mLastTab  = -1;
  protected Drawable tabIcon;
  private boolean changeOnClick = true;

  private int tabIdCounter = 0;
  protected int tabSize = 0;

  protected ViewPager mViewPager;

  protected List<TabInfo> mTabs;

  private OnTabClickListener tabClickListener;

  // 开启后仅选中的标签显示图标
  protected boolean isTabEnable = false;

  protected abstract View createTabView(final int tabIndex, final ViewGroup parent,
      String tabTitle,final int iconResourceId, boolean hasTips);

  /**
   * Stores the pixel offset and redraws; fed by the page listener while dragging and by the
   * selection animation.
   */
  final void setScrollOffset(int scrollPosition) {
    scrollOffset = scrollPosition;
    invalidate();
  }

  /**
   * Views from createTabView must contain ResourceIds.tab_title, and ResourceIds.ic_tab when
   * isTabEnable is set. Text sizes are applied in pixels.
   */
  private void styleTab(View tab, boolean selected) {
    TextView tv = (TextView) tab.findViewById(ResourceIds.tab_title);
    ImageView iv = (ImageView) tab.findViewById(ResourceIds.ic_tab);

    if(isTabEnable) {
      if (selected){
        iv.setVisibility(View.VISIBLE);
      }else {
        iv.setVisibility(View.INVISIBLE);
      }

    }
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,selected?textSizeSelected:textSizeNormal);
  }

  public boolean getChangeOnClick() {
    return changeOnClick;
  }

  public int getTabCount() {
    return getChildCount();
  }
  @Override
  public void onClick(View v) {
    // Reverses the id scheme of addTab: id 0x00ffff03 gives index 3.
    int tabIndex = v.getId() - 0x00ffff00;

    if(!isTabSelectable(tabIndex)) return;

    // With no listener every selectable click selects the tab; with one, interceptTabClick
    // returning true stops selection.
    if(tabClickListener != null ? !tabClickListener.interceptTabClick(tabIndex) : true){
      if(selectTab(tabIndex, true)){
        if (tabClickListener != null) {
          tabClickListener.onTabClick(tabIndex);
        }
      }
    }

  }

  /**
   * Subclasses may return false to ignore clicks on a tab.
   */
  protected boolean isTabSelectable(int tabIndex) {
    return true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Cancels a running selection animation so it stops driving setScrollOffset after detach.
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  @Override
  public void onFocusChange(View parent, boolean hasFocus) {
    // 焦点分发
    if (parent == this && hasFocus && getTabCount() > 0) {
      getChildAt(currentTab).requestFocus();
      return;
    }
    if (hasFocus) {
      int tabCount = getTabCount();
      for (int i = 0; i < tabCount; i++) {
        if (getChildAt(i) == parent) {
          selectTab(i, false);
          break;
        }
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // Calculate our offset
    if (scrollOffset == 0 && currentTab != 0) {
      int margin = mViewPager != null ? mViewPager.getPageMargin() : 0;
      scrollOffset = (getWidth() + margin) * currentTab;
    }
  }

  public synchronized boolean selectTab(final int newSelectedIndex,boolean smooth) {
    // Out-of-range indices and reselecting the current tab return false and change nothing.
    if (newSelectedIndex < 0 || newSelectedIndex >= getTabCount()) return false;
    if (currentTab == newSelectedIndex) {
      return false;
    }

    View oldSelectedView = getChildAt(currentTab);
    if (oldSelectedView != null) {
      oldSelectedView.setSelected(false);
      styleTab(oldSelectedView, false);
    }

    mLastTab = currentTab;
    // The animation runs from old to new tab times width: from tab 1 to tab 3 at width 300 it goes
    // 300 to 900.
    final int oldScroll = mLastTab * getWidth();

    currentTab = newSelectedIndex;
    View mTabView = getChildAt(currentTab);
    mTabView.setSelected(true);
    styleTab(mTabView, true);

    if (mViewPager != null) {
      // The pager's scroll mode follows the smoothScroll field from setSmoothScroll.
      mViewPager.setCurrentItem(currentTab,smoothScroll);
    }

    // Cancels an earlier animation so only one drives the offset.
    if (animator != null) {
      animator.cancel();
    }

    if (!smooth) {
      animator = null;
      invalidate();
      return true;
    }

    animator = ValueAnimator.ofInt(oldScroll, currentTab * getWidth());

    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        TitleIndicatorWithCircle.this.setScrollOffset((Integer) animation.getAnimatedValue());
      }
    });

    // TitleCircleAnimListener sets animator back to null.
    animator.addListener(new TitleCircleAnimListener(this));
    animator.setInterpolator(new OvershootInterpolator(1.5f));
    animator.setDuration(200);
    animator.start();

    invalidate();
    return true;
  }

  ValueAnimator animator;

  public void setChangeOnClick(boolean changeOnClick) {
    this.changeOnClick = changeOnClick;
  }

  /**
   * Sets the background and makes the tab fill the height with all margins zero.
   */
  public void setChildBackground(int tabIndex, int resourceId) {
    View view = getChildAt(tabIndex);
    view.setBackgroundResource(resourceId);
    LinearLayout.LayoutParams ll = (LayoutParams) view.getLayoutParams();
    ll.height = LayoutParams.MATCH_PARENT;
    ll.rightMargin = 0;
    ll.bottomMargin = 0;
    ll.topMargin = 0;
    ll.leftMargin = 0;
    view.setLayoutParams(ll);
  }

  /**
   * Only stores the index; it does not restyle tabs, move the pager or redraw.
   */
  public void setDisplayedPage(int index) {
    currentTab = index;
  }

  public void setOnClickTabListener(OnTabClickListener listener) {
    this.tabClickListener = listener;
  }

  public void setSmoothScroll(boolean smoothScroll) {
    this.smoothScroll = smoothScroll;
  }

  private boolean smoothScroll = true;

  /**
   * Updates only the stored name; an existing tab view keeps its text until setupTabs runs again.
   */
  public void setTitle(int index, String title) {
    if (mTabs != null && mTabs.size() > index) {
      mTabs.get(index).setName(title);
    }
  }

  /**
   * Resets all state and rebuilds the tab views; tabs must not be null. Each call adds another
   * page listener to the pager.
   */
  public void setupTabs(int defaultIndex, List<TabInfo> tabs, ViewPager pager) {
    scrollOffset = 0;
    currentTab = -1;
    mLastTab = -1;
    changeOnClick = true;
    tabIdCounter = 0;
    tabSize = 0;
    smoothScroll = true;

    removeAllViews();

    mViewPager = pager;
    mTabs = tabs;
    tabSize = tabs.size();
    for  (int i = 0; i < tabSize; i++) {
      addTab(i, getTabTitle(i), getIcon(i), hasTabTips(i));
    }

    selectTab(defaultIndex,false);
    invalidate();

    if(pager != null) {
      pager.addOnPageChangeListener(new TitleCirclePageListener(this, pager));
    }
  }

  /**
   * Ids count from tabIdCounter, which setupTabs resets to 0, so ids line up with tab indices.
   */
  protected void addTab(final int tabIndex, final String tabTitle, final int iconResourceId, final boolean hasTips) {
    final View tabView = createTabView(tabIndex, TitleIndicatorWithCircle.this, tabTitle, iconResourceId,hasTips);
    // Tab view ids start at 0x00ffff00; onClick maps them back to tab indices
    tabView.setId(0x00ffff00 + (tabIdCounter++));
    tabView.setOnClickListener(TitleIndicatorWithCircle.this);
    addView(tabView);
  }

}
