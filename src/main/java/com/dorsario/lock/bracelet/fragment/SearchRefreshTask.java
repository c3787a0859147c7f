/*
 * Wraps the fragment's startProgressCounter call in a Runnable so it can be posted or scheduled.
 */
package com.dorsario.lock.bracelet.fragment;

class SearchRefreshTask implements Runnable {
    final BraceletSearchFragment fragment;

    SearchRefreshTask(BraceletSearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        fragment.startProgressCounter();
    }
}
