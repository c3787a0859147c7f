/*
 * Hides the soft keyboard and the input menu's extend container whenever the attached view is
 * touched.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchHideListener implements View.OnTouchListener {
    final EaseChatFragment chatFragment;

    ChatTouchHideListener(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        chatFragment.hideKeyboard();
        chatFragment.inputMenu.hideExtendMenuContainer();
        // Returning false leaves the touch unconsumed, so the view's own scrolling and clicks
        // still work.
        return false;
    }
}
