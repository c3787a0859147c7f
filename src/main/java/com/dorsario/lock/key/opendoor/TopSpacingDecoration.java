/*
 * Item decoration that gives every RecyclerView item a 10-pixel top offset, leaving the other
 * sides as the base class sets them.
 */
package com.dorsario.lock.key.opendoor;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

class TopSpacingDecoration extends RecyclerView.ItemDecoration {
  TopSpacingDecoration(OpenDoorFragment fragment) {
    this.fragment = fragment;
  }

  final OpenDoorFragment fragment;

  @Override
  public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    super.getItemOffsets(outRect, itemPosition, parent);
    outRect.top = 10;
  }
}
