/*
 * Watches global layout passes of an activity's decor view and reports when the soft keyboard
 * opens or closes. attach registers the watcher and detach removes it. Between the two, each
 * layout pass recomputes the covered height, and a callback fires only when the open or closed
 * state changes, not when the height changes while open.
 */
package com.dorsario.lock.dsq.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the height the window's content loses to it
 * (more than a quarter of the screen counts as a keyboard).
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardOpened(int keyboardHeightInPx);

        void onKeyboardClosed(int keyboardHeightInPx);
    }

    private final View root;
    private final KeyboardListener listener;
    private boolean opened;
    private int lastHeight;

    private KeyboardHeightWatcher(View root, KeyboardListener listener) {
        this.root = root;
        this.listener = listener;
    }

    public static KeyboardHeightWatcher attach(Activity activity, KeyboardListener listener) {
        View root = activity.getWindow().getDecorView();
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(root, listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        return watcher;
    }

    public void detach() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        // For example, a root height of 1920 and a visible bottom of 1100 give 820, which is above
        // 1920 / 4 = 480, so the keyboard counts as open.
        int keyboardHeight = screenHeight - visible.bottom;
        boolean nowOpened = keyboardHeight > screenHeight / 4;
        if (nowOpened && !opened) {
            opened = true;
            lastHeight = keyboardHeight;
            listener.onKeyboardOpened(keyboardHeight);
        } else if (!nowOpened && opened) {
            opened = false;
            // Closing reports the height measured at opening, since the height seen now is below
            // the threshold.
            listener.onKeyboardClosed(lastHeight);
        }
    }
}
