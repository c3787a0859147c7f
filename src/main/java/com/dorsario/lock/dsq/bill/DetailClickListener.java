/*
 * Forwards a debounced view click to DsqPaySuccessFragment.detail(). The ButterKnife base class
 * ignores a tap that arrives before the previous one has been handled.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DetailClickListener extends DebouncingOnClickListener {
    final DsqPaySuccessFragment$$ViewBinder binder;
    final DsqPaySuccessFragment target;

    DetailClickListener(DsqPaySuccessFragment$$ViewBinder binder, DsqPaySuccessFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.detail();
    }
}
