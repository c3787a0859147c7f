/*
 * Launches a firework on mIvYanhua2 with itself as the Runnable argument, storing animator2;
 * skipped once the view is null.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

class Yanhua2Runnable implements Runnable {
    final HongBaoView owner;

    Yanhua2Runnable(HongBaoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mIvYanhua2 != null) owner.animator2 = owner.launchFirework(owner.mIvYanhua2, this);
    }
}
