/*
 * Abstract GridLayout that turns a list of items into child views. Subclasses supply the view
 * factory, the data binding and the recycling. For each item, setItems creates a view, optionally
 * attaches a click listener carrying the item's index, binds the data, adds the view, and then
 * lets the subclass adjust its layout params. On detach, every child is handed back to
 * recycleItemView.
 */
package com.dorsario.lock.statistic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import java.util.List;

public abstract class BaseGridLayout<T> extends GridLayout implements GridDataSource<T> {

  protected List<T> items;

  /**
   * This flag is only read while items are populated, so it has to be set before setItems to take
   * effect.
   */
  public boolean itemClickable = true;

  public BaseGridLayout(Context context) {
    super(context);
  }

  public BaseGridLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The items list must be non-null, and an empty list adds no views. setItemViewParams runs after
   * addView, so the child already has the layout params GridLayout assigned to it and the subclass
   * can change them.
   */
  private void populateItems(List<T> items) {
    setOrientation(GridLayout.HORIZONTAL);
    this.items = items;
    for (int i = 0; i < items.size(); i++) {
      View v = getItemView();
      if (itemClickable) setOnGridItemClickListener(v, i);
      setItemView(v, items.get(i), i);
      addView(v);
      setItemViewParams(v, i);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Each child is passed to recycleItemView after the window detach, so subclasses can release
    // per-view resources.
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      recycleItemView(view);
    }
  }

  public abstract View getItemView();

  public abstract void recycleItemView(View view);

  public abstract void setItemView(View item, T data, int pos);

  public void setItemViewParams(View view, int position) {}

  public void setItems(List<T> items) {
    populateItems(items);
  }

  /**
   * Each listener stores the index it was created with, so a click reports that fixed position
   * back through onItemClick.
   */
  public void setOnGridItemClickListener(View view, int position) {
    if (view != null) {
      view.setOnClickListener(new GridItemClickListener(position));
    }
  }

  /**
   * This is a no-op hook; subclasses override it to react to taps on a grid item.
   */
  public void onItemClick(View view, int position) {}

  class GridItemClickListener implements OnClickListener {

    int pos;

    public GridItemClickListener(int pos) {
      this.pos = pos;
    }

    @Override
    public void onClick(View v) {
      onItemClick(v, pos);
    }
  }
}
