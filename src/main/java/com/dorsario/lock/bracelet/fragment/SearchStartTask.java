/*
 * Starts a device search with the fragment's scan callback and the bind manager's device and
 * broadcast types; both managers must already be set.
 */
package com.dorsario.lock.bracelet.fragment;

class SearchStartTask implements Runnable {
    final BraceletSearchFragment fragment;

    SearchStartTask(BraceletSearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        fragment.searchManager.startSearch(fragment.scanCallback, fragment.bindManager.getDeviceTypes(), fragment.bindManager.scanBroadcastType());
    }
}
