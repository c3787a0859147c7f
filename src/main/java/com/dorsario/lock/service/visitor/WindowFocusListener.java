/*
 * Relays each focus change of the view it is attached to back to that view as a window-focus
 * change, passing the flag through unchanged.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

class WindowFocusListener implements View.OnFocusChangeListener {

    final FollowerItemBinder binder;

    WindowFocusListener(FollowerItemBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.dispatchWindowFocusChanged(hasFocus);
    }
}
