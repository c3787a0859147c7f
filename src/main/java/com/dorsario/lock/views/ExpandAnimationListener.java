/*
 * Animation listener that completes a group expansion in an AnimatedExpandableListView. At the end
 * it finishes the adapter's animation for the group, refreshes the adapter and resets the animated
 * view's tag to 0. Unlike the collapse listener, it leaves the list's expansion state and the
 * group's animationIndex untouched.
 */
package com.dorsario.lock.views;

import android.view.animation.Animation;

class ExpandAnimationListener implements Animation.AnimationListener
{
  final AnimatedExpandableListView.AnimatedExpandableBaseAdapter adapter;
  final AnimatedExpandableListView.AnimatedView holder;
  final int position;
  
  ExpandAnimationListener(AnimatedExpandableListView.AnimatedExpandableBaseAdapter paramAnimatedExpandableBaseAdapter, int paramInt, AnimatedExpandableListView.AnimatedView paramAnimatedView)
  {
    adapter = paramAnimatedExpandableBaseAdapter;
    position = paramInt;
    holder = paramAnimatedView;
  }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    adapter.finishAnimation(position);
    adapter.notifyDataSetChanged();
    holder.setTag(Integer.valueOf(0));
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation) {}
}
