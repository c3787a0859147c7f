/*
 * Animation listener that completes a group collapse in an AnimatedExpandableListView. When the
 * animation ends, it tells the adapter to finish animating the group, collapses the group in the
 * list view and refreshes the adapter. It then clears the group's animationIndex to -1 and resets
 * the animated view's tag to 0.
 */
package com.dorsario.lock.views;

import android.view.animation.Animation;
import android.widget.ExpandableListView;

class CollapseAnimationListener implements Animation.AnimationListener
{
  final AnimatedExpandableListView.AnimatedExpandableBaseAdapter adapter;
  final AnimatedExpandableListView.AnimatedView holder;
  final AnimatedExpandableListView.GroupState groupHolder;
  final ExpandableListView listView;
  final int position;
  
  CollapseAnimationListener(AnimatedExpandableListView.AnimatedExpandableBaseAdapter paramAnimatedExpandableBaseAdapter, int paramInt, ExpandableListView paramExpandableListView, AnimatedExpandableListView.GroupState paramGroupState, AnimatedExpandableListView.AnimatedView paramAnimatedView)
  {
    adapter = paramAnimatedExpandableBaseAdapter;
    position = paramInt;
    listView = paramExpandableListView;
    groupHolder = paramGroupState;
    holder = paramAnimatedView;
  }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    adapter.finishAnimation(position);
    // The group is collapsed only after the animation finishes, so the children stay in place
    // while they animate.
    listView.collapseGroup(position);
    adapter.notifyDataSetChanged();
    groupHolder.animationIndex = -1;
    holder.setTag(Integer.valueOf(0));
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation) {}
}
