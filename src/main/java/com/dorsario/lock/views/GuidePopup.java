/*
 * Full-screen guide overlay placed over an Activity's content root. show() inflates the overlay,
 * adds it to android.R.id.content and resets the guide state for its type through
 * NoticeCountPrefs. A tap on the overlay or on its btn_ok button hides it again, ignoring taps
 * that ClickGuard flags as too fast. hide() drops the view, so the next show() inflates a new one.
 */
package com.dorsario.lock.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.redpacket.ClickGuard;
import com.dorsario.lock.notice.NoticeCountPrefs;
import com.dorsario.tjjrj.R;

/**
 * 用户引导遮罩层，包含用户引导页（用户指导）
 */
public class GuidePopup implements View.OnClickListener {

    private Activity mActivity;
    private View popupView;
    private ViewGroup contentView;
    private int mType;

    public GuidePopup(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    private void initView() {
        // The content root is looked up once and cached for later show and hide calls.
        if (contentView == null) {
            contentView = (ViewGroup) mActivity.getWindow().findViewById(android.R.id.content);
        }

        // Only type 1 has a layout; any other type leaves popupView null.
        if (mType == 1) {
            popupView = LayoutInflater.from(mActivity).inflate(R.layout.guide_post_inbox_msg, contentView, false);
        }

        if (popupView != null) {
            popupView.setOnClickListener(this);

            View view = popupView.findViewById(R.id.btn_ok);
            if (null != view) {
                view.setOnClickListener(this);
            }
        }
    }

    public void hide() {
        if (contentView != null && popupView != null) {
            contentView.removeView(popupView);
            // Clearing popupView lets show() inflate and add the overlay again later.
            popupView = null;
        }
    }

    public boolean isShowing() {
        if (contentView != null && popupView != null) {
            int idx = contentView.indexOfChild(popupView);
            // indexOfChild returns -1 when the overlay is no longer a child of the content root.
            return idx != -1;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are ignored.
        if (ClickGuard.isFastClick()) {
            return;
        }

        hide();
    }

    public void show() {
        // While popupView is set, show() does nothing, so repeated calls add only one overlay.
        if (popupView == null) {
            initView();
            contentView.addView(popupView);

            NoticeCountPrefs.resetUserGuide(mActivity.getApplicationContext(), mType);
        }
    }
}
