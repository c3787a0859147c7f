/*
 * One-shot global layout listener that scales a view's layout params by a fixed ratio of its
 * laid-out width and height.
 */
package app.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class ViewRatioListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final float ratio;

    ViewRatioListener(View view, float ratio) {
        this.view = view;
        this.ratio = ratio;
    }
    @Override
    public void onGlobalLayout() {
        // Removed first, so the layout pass that setLayoutParams triggers does not scale the view
        // again and compound the ratio.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Example: ratio 0.5 on a 201x100 view gives 100x50, since the int cast drops the
        // fraction.
        layoutParams.width = (int) (ratio * view.getWidth());
        layoutParams.height = (int) (ratio * view.getHeight());
        view.setLayoutParams(layoutParams);
    }
}
