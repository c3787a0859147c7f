/*
 * Scrolls the fragment's scroll view to the bottom, then gives focus to the fragment's invisible
 * edit text.
 */
package com.dorsario.lock.service.visitor;

import android.widget.ScrollView;

class FullScrollRunnable implements Runnable {
    final VisitorOAFragment fragment;

    FullScrollRunnable(VisitorOAFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        fragment.invisibleEditText.requestFocus();
    }
}
