/*
 * Records the source layout's on-screen position into fromX and fromY, which
 * RevealResetAnimatorListener uses to put the layout back.
 */
package com.dorsario.lock.bracelet.fragment;

class SourceLocationCapture implements Runnable {
    int[] location;
    final BraceletSearchFragment fragment;

    SourceLocationCapture(BraceletSearchFragment fragment){
        this.fragment=fragment;
        location = new int[2];
    }
    @Override
    public void run() {
        fragment.fromLayout.getLocationOnScreen(location);
        fragment.fromX = location[0];
        fragment.fromY = location[1];
    }
}
