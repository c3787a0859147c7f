/*
 * Starts the second firework on mIvYanhua2, passing the owner's endRunnable2 rather than itself
 * and storing the result in animator2.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

class Yanhua2StartRunnable implements Runnable {
    final HongBaoView owner;

    Yanhua2StartRunnable(HongBaoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 开始第二个花炮
        owner.animator2 = owner.launchFirework(owner.mIvYanhua2, owner.endRunnable2);
    }
}
