/*
 * Launches a firework on mIvYanhua1 with itself as the Runnable argument, storing animator1;
 * skipped once the view is null.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

class Yanhua1Runnable implements Runnable {
    final HongBaoView owner;

    Yanhua1Runnable(HongBaoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mIvYanhua1 != null) owner.animator1 = owner.launchFirework(owner.mIvYanhua1, this);
    }
}
