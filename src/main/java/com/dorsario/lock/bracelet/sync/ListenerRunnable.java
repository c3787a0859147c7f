/*
 * Wraps a UiCallback as a Runnable so NumberAnimator.runOnUi can pass it to
 * Activity.runOnUiThread.
 */
package com.dorsario.lock.bracelet.sync;

final class ListenerRunnable implements Runnable {
    final NumberAnimator.UiCallback listener;

    ListenerRunnable(NumberAnimator.UiCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.run();
    }
}
