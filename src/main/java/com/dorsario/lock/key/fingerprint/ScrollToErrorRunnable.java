/*
 * Deferred step that installs the layout listener scrolling the fragment's scrollView to keep
 * errorText in view.
 */
package com.dorsario.lock.key.fingerprint;

class ScrollToErrorRunnable implements Runnable {
    final IdentityVerifyFragment fragment;

    ScrollToErrorRunnable(IdentityVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.addLayoutListener(fragment.scrollView, fragment.errorText);
    }
}
