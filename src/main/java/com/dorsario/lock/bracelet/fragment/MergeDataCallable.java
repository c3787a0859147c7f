/*
 * Supplier that merges a raw list of bracelet records into one bean. Before returning the result,
 * it also stores it in the fragment's mergedData, so that field changes on whichever thread runs
 * call.
 */
package com.dorsario.lock.bracelet.fragment;

import app.rx.ThrowingSupplier;

import com.dorsario.lock.util.BraceletDataMerger;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;

import java.util.List;

class MergeDataCallable implements ThrowingSupplier<BraceletMegerDataBean> {
    final BraceletInfoFragment fragment;
    final List dataList;

    MergeDataCallable(BraceletInfoFragment braceletInfoFragment, List list) {
        this.fragment = braceletInfoFragment;
        this.dataList = list;
    }

    @Override
    public BraceletMegerDataBean call() {
        fragment.mergedData = BraceletDataMerger.mergeData(dataList);
        return fragment.mergedData;
    }
}
