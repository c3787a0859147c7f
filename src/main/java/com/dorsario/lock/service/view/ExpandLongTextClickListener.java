/*
 * On tap, removes the line limit of an ExpandLongTextView and shows its stored full text, so
 * truncated text expands in place.
 */
package com.dorsario.lock.service.view;

import android.view.View;

class ExpandLongTextClickListener implements View.OnClickListener {
    final ExpandLongTextView expandLongTextView;

    ExpandLongTextClickListener(ExpandLongTextView expandLongTextView) {
        this.expandLongTextView = expandLongTextView;
    }

    @Override
    public void onClick(View view) {
        expandLongTextView.setMaxLines(Integer.MAX_VALUE);
        expandLongTextView.setText(expandLongTextView.fullText);
    }
}
