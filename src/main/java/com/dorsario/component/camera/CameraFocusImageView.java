/*
 * Shows a focus frame at a touched point in a RelativeLayout, using three drawables for focusing,
 * focus success and focus failure, and hides it again through a posted HideTask. showAt positions
 * the frame, shows the focusing drawable with an animation and schedules the hide after 5 s. The
 * success and failure methods swap the drawable and reschedule the hide after 1 s. Only the
 * attribute-set constructor reads the three drawable ids, and it throws unless all three are
 * present.
 */
package com.dorsario.component.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.strings.AnimIds;
import com.dorsario.lock.StyleableAttrs;
import app.ui.helper.DensityUtil;

public class CameraFocusImageView extends ImageView {
    private int focusingResId = -1;       // 聚焦中图标
    private int focusSuccessResId = -1;   // 聚焦成功图标
    private int focusFailResId = -1;      // 聚焦失败图标

    /**
     * The show animation and the hide runnable are created once per view and reused for every
     * call.
     */
    private Animation mAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.camera_focusview_show);
    private Runnable mRunnable = new HideTask(this);

    /**
     * 在指定位置显示聚焦框
     * @param point 聚焦点
     */
    public void showAt(Point point) {
        // Throws while any drawable id is still -1, which is the case for views built with the
        // single-argument constructor.
        if (focusingResId == -1 || focusSuccessResId == -1 || focusFailResId == -1) {
            throw new RuntimeException("focus image is null");
        }

        // Cancels any pending hide so the 5 s timer starts over for the new point.
        removeCallbacks(mRunnable);
        // The cast requires the parent to be a RelativeLayout. Margins place the frame's centre on
        // the point.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            // Before the view has been measured, it assumes a 50 dp frame: at density 2 that is
            // 100 px, so a point at (540, 960) gives margins left 490 and top 910.
            int imageWidth = DensityUtil.dip2px(this.getContext(), 50);
            lp.topMargin = point.y - imageWidth / 2;
            lp.leftMargin = point.x - imageWidth / 2;
        } else {
            lp.topMargin = point.y - (this.getHeight()) / 2;
            lp.leftMargin = point.x - (this.getWidth()) / 2;
        }
        this.setLayoutParams(lp);

        this.setVisibility(VISIBLE);
        this.setImageResource(focusingResId);
        this.startAnimation(mAnimation);
        this.postDelayed(mRunnable, 5000);
    }

    /**
     * 聚焦失败
     */
    public void showFocusFailed() {
        removeCallbacks(mRunnable);
        this.setImageResource(focusFailResId);
        this.postDelayed(mRunnable, 1000);
    }

    /**
     * 聚焦成功
     */
    public void showFocusSucceeded() {
        removeCallbacks(mRunnable);
        this.setImageResource(focusSuccessResId);
        this.postDelayed(mRunnable, 1000);
    }

    /**
     * This constructor leaves all three drawable ids at -1 and starts hidden.
     */
    public CameraFocusImageView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public CameraFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CameraFocusImageView);
        // 聚焦中
        focusingResId = a.getResourceId(StyleableAttrs.CameraFocusImageView_focus_focusing_id, -1);
        // 聚焦成功
        focusSuccessResId = a.getResourceId(StyleableAttrs.CameraFocusImageView_focus_success_id, -1);
        // 聚焦失败
        focusFailResId = a.getResourceId(StyleableAttrs.CameraFocusImageView_focus_fail_id, -1);
        a.recycle();

        if (focusingResId == -1 || focusSuccessResId == -1 || focusFailResId == -1) {
            throw new RuntimeException("Animation is null");
        }
    }
}
