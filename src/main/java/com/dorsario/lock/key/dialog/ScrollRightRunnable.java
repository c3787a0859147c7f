/*
 * Scrolls the strip so it starts one item later, at offset (first + 1) × width, e.g. first 0,
 * width 200 gives 200 px.
 */
package com.dorsario.lock.key.dialog;

class ScrollRightRunnable implements Runnable {
    final RightArrowClickListener listener;
    final int width;

    ScrollRightRunnable(RightArrowClickListener listener, int width) {
        this.listener = listener;
        this.width = width;
    }

    @Override
    public void run() {
        listener.listView.scrollTo((listener.listView.getFirstVisiblePosition() + 1) * width);
    }
}
