/*
 * Records in the ExpandableTextView how much taller the whole view is than its content view,
 * storing the difference as heightDelta.
 */
package com.dorsario.lock.service.view;

class HeightOffsetRunnable implements Runnable {

    final ExpandableTextView textView;

    HeightOffsetRunnable(ExpandableTextView view) {
        super();

        this.textView = view;
    }

    @Override
    public void run() {
        this.textView.heightDelta = this.textView.getHeight() - this.textView.contentView.getHeight();
    }
}
