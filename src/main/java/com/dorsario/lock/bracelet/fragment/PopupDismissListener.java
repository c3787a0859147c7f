/*
 * When the popup closes, the fragment's arrow is rotated with false. ToggleClickListener passes
 * true on open.
 */
package com.dorsario.lock.bracelet.fragment;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BraceletInfoFragment fragment;

    PopupDismissListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.rotateArrow(false);
    }
}
