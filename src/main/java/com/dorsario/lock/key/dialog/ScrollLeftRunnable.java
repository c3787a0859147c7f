/*
 * Scrolls the strip so it starts one item earlier, at offset (first - 1) × width, e.g. first 2,
 * width 200 gives 200.
 */
package com.dorsario.lock.key.dialog;

class ScrollLeftRunnable implements Runnable {
    final LeftArrowClickListener listener;
    final int width;

    ScrollLeftRunnable(LeftArrowClickListener listener, int width) {
        this.listener = listener;
        this.width = width;
    }

    @Override
    public void run() {
        listener.listView.scrollTo((listener.listView.getFirstVisiblePosition() - 1) * width);
    }
}
