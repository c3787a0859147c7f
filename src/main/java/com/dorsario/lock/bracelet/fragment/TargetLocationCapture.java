/*
 * Records the target layout's on-screen position into toX and toY, where RevealAnimatorListener
 * places the layout before sliding it in.
 */
package com.dorsario.lock.bracelet.fragment;

class TargetLocationCapture implements Runnable {
    int[] location;
    final BraceletSearchFragment fragment;

    TargetLocationCapture(BraceletSearchFragment fragment){
        this.fragment=fragment;
        location = new int[2];
    }
    @Override
    public void run() {
        // 获取目的点的坐标
        fragment.toLayout.getLocationOnScreen(location);
        fragment.toX = location[0];
        fragment.toY = location[1];
    }
}
