/*
 * Finishes an animated add to SimpleHorizontalListview. When the first items' layout animation
 * ends, it turns the animation off and appends the remaining items with the list as their click
 * listener.
 */
package com.dorsario.lock.message.widget;

import android.view.View;
import android.view.animation.Animation;

import java.util.List;

class ListAnimationEndListener implements Animation.AnimationListener {
    final SimpleHorizontalListview listView;
    final List listItems;

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    ListAnimationEndListener(SimpleHorizontalListview listView, List listItems) {
        this.listView = listView;
        this.listItems = listItems;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // Cleared first so the views appended below appear at once instead of replaying the
        // slide-in.
        this.listView.itemContainer.setLayoutAnimation(null);
        // Add the items that were left out of the animated batch
        for (int i = this.listView.itemContainer.getChildCount(); i < this.listItems.size(); i++) {
            // Starting at the current child count assumes the container holds exactly the earlier
            // items of this list; with 7 items and 4 animated, indices 4 to 6 are added here.
            View childView = (View) this.listItems.get(i);
            childView.setOnClickListener(this.listView);
            this.listView.itemContainer.addView(childView);
        }
    }
}
