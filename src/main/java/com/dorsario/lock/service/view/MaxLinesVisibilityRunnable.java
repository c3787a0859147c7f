/*
 * Shows the MoreTextView's arrow only when the content text has more lines than the limit; e.g. 4
 * lines with a limit of 3 shows it, and 3 lines hides it as GONE, freeing its space.
 */
package com.dorsario.lock.service.view;

import android.view.View;

class MaxLinesVisibilityRunnable implements Runnable {

    final MoreTextView textView;
    final int maxLines;

    MaxLinesVisibilityRunnable(MoreTextView view, int lines) {
        super();

        this.textView = view;
        this.maxLines = lines;
    }

    @Override
    public void run() {
        this.textView.arrowView.setVisibility(this.textView.contentView.getLineCount() > this.maxLines ? View.VISIBLE : View.GONE);
    }
}
