/*
 * On each global layout, detects the soft keyboard opening or closing by comparing the window's
 * visible frame with the screen height. It then moves the target view by changing its top margin.
 * Values measured once and the shift state live in the shared KeyboardLayoutHelper. The first
 * layout with the screen on only records the visible height. Later layouts act only when that
 * height changes.
 */
package com.dorsario.lock.login.bean;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import app.ui.helper.DensityUtil;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 随键盘上移的布局
     */
    final View targetView;

    /**
     * View whose bottom, taken at the first measured layout, marks where the content needing to
     * stay visible ends.
     */
    final View anchorView;

    final KeyboardLayoutHelper helper;

    KeyboardLayoutListener(KeyboardLayoutHelper helper, View targetView, View anchorView) {
        this.helper = helper;
        this.targetView = targetView;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {

        PowerManager powerManager = (PowerManager) targetView.getContext().getSystemService(Context.POWER_SERVICE);
        // Passes while the screen is off are skipped and leave every stored value unchanged.
        if (!powerManager.isScreenOn()) {
            return;
        }

        // Each of these three is taken only while it is still zero, so each keeps the first
        // non-zero reading.
        if (helper.initialViewHeight == 0) {
            helper.initialViewHeight = targetView.getHeight();
        }
        if (helper.initialViewBottom == 0) {
            helper.initialViewBottom = anchorView.getBottom();
        }

        if (helper.screenHeight == 0) {
            Display defaultDisplay = ((WindowManager) targetView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            // getRealSize exists from API 19 and includes system decor. Older versions fall back
            // to getSize.
            if (Build.VERSION.SDK_INT >= 19) {
                defaultDisplay.getRealSize(point);
            } else {
                defaultDisplay.getSize(point);
            }
            helper.screenHeight = point.y;
        }


        Rect rect = new Rect();
        targetView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        // The first frame only becomes the baseline, and nothing moves on it.
        if (helper.lastVisibleHeight == 0) {
            helper.lastVisibleHeight = visibleHeight;
            return;
        }
        if (helper.lastVisibleHeight == visibleHeight) {
            return;
        }
        // Height hidden below the visible frame, in raw pixels; the 200 threshold is also pixels,
        // not dp.
        int keyboardHeight = helper.screenHeight - rect.bottom;

        //keyboardHeight不大于200就是虚拟键盘该收起来了

        if (keyboardHeight > 200) {
            //键盘弹出
            helper.lastVisibleHeight = visibleHeight;
            // Only FrameLayout children move, and only while savedTopMargin is zero, so repeated
            // "open" layouts do not stack shifts.
            if (targetView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                if (helper.savedTopMargin == 0) {
                    if (helper.keyboardOffset == 0) {
                        // Keyboard height minus the space below the anchor and the nav bar, plus
                        // 1dp. For example, screen 2000, rect.bottom 1200 gives a keyboard of 800.
                        // A target 1900 tall with an anchor bottom of 1500 leaves a gap of 400,
                        // and a nav bar of 100 makes 500. At density 3, 1dp is 3 px, so the offset
                        // is 800 - 500 + 3 = 303. It is computed once and reused on later
                        // openings.
                        helper.keyboardOffset = keyboardHeight - (helper.initialViewHeight - helper.initialViewBottom
                                + KeyboardLayoutHelper.getNavigationBarHeight(targetView.getContext()))
                                + DensityUtil.dip2px(targetView.getContext(), 1.0F);
                    }
                    //如果键盘 超出了布局底部， 则计算差值。 进行上移
                    if (helper.keyboardOffset > 0) {
                        helper.savedTopMargin = helper.keyboardOffset;
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                        // The new margin is built from the current on-screen top, not from the old
                        // margin value.
                        params.topMargin = targetView.getTop() - helper.keyboardOffset;
                        targetView.setLayoutParams(params);
                    }
                }
            }
        } else {
            //键盘收起来
            helper.lastVisibleHeight = visibleHeight;
            if (targetView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                // Adds the saved shift back to the current top. With nothing saved, this just sets
                // the margin to the current top.
                params.topMargin = targetView.getTop() + helper.savedTopMargin;
                targetView.setLayoutParams(params);
                // Clearing this allows the next opening to shift again.
                helper.savedTopMargin = 0;
            }
        }
    }
}
