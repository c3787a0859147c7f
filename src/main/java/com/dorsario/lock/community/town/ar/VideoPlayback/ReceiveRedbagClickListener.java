/*
 * Click listener created by HongBaoView$$ViewBinder; the debouncing base class filters rapid
 * repeat clicks, and each accepted click calls the target's receiveHongBao.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ReceiveRedbagClickListener extends DebouncingOnClickListener {
    final HongBaoView$$ViewBinder binder;
    final HongBaoView target;

    ReceiveRedbagClickListener(HongBaoView$$ViewBinder binder,
            HongBaoView target) {
        this.binder = binder;
        this.target = target;
    }

    /**
     * 接收红包
     */
    @Override
    public void doClick(View view) {
        target.receiveHongBao();
    }
}
