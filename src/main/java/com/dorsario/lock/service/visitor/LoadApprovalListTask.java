/*
 * Builds a page holding three empty strings and hands it to the owner through RxJava. The value is
 * emitted on a new thread and observed on the Android main thread, so onDataLoaded and
 * handleLoadError both run on the UI thread.
 */
package com.dorsario.lock.service.visitor;

import com.dorsario.component.ptr.adapter.PageResult;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

class LoadApprovalListTask implements Runnable{
    final VisitorApprovalWaitingFragment owner;

    LoadApprovalListTask(VisitorApprovalWaitingFragment visitorApprovalWaitingFragment) {
        owner=visitorApprovalWaitingFragment;
    }

    @Override
    public void run() {
        final PageResult<String> pageResult=new PageResult<>();
        ArrayList<String> list=new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        pageResult.dataList=list;
        // just() already holds the value, so subscribeOn only moves the emission; observeOn brings
        // delivery back to the main thread.
        Observable.just(pageResult).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (data)->owner.onDataLoaded(data),(error)->owner.handleLoadError(error));
    }
}
