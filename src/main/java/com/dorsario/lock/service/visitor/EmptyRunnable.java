/*
 * Runnable whose run() does nothing; it only keeps a reference to the VillageLoadAction that posts
 * it.
 */
package com.dorsario.lock.service.visitor;

class EmptyRunnable implements Runnable {
    final VillageLoadAction action;

    EmptyRunnable(VillageLoadAction action) {
        this.action = action;
    }

    @Override
    public void run() {
    }
}
