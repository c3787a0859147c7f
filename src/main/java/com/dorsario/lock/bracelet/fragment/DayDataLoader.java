/*
 * Supplier that loads one day's bracelet logs for a timestamp and merges them into a single bean.
 */
package com.dorsario.lock.bracelet.fragment;

import app.rx.ThrowingSupplier;

import com.dorsario.lock.bracelet.sync.BraceletManager;
import com.dorsario.lock.util.BraceletDataMerger;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;

class DayDataLoader implements ThrowingSupplier<BraceletMegerDataBean> {
    final BraceletInfoFragment fragment;
    final long dayTimestamp;

    DayDataLoader(BraceletInfoFragment braceletInfoFragment, long timestamp) {
        this.fragment = braceletInfoFragment;
        this.dayTimestamp = timestamp;
    }

    @Override
    public BraceletMegerDataBean call() {
        // The day start is converted to seconds, and the end is start plus 86399, the last second
        // of that day. For example, a start of 1000 queries 1000 to 87399.
        long dayStartMillis = BraceletDataMerger.getDayStartMillis(this.dayTimestamp, null) / 1000;
        long end = 86400L + dayStartMillis - 1L;
        return BraceletDataMerger.mergeData(BraceletManager.getInstance(fragment.getContext()).queryLogs(dayStartMillis, end));
    }
}
