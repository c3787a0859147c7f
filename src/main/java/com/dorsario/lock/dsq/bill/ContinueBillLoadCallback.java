/*
 * Handles a loaded page of bills still to be paid for DsqContinuePayBillFragment: any existing
 * summary header is removed, a new one is built from SumAmount, and the result goes to
 * onDataLoaded.
 */
package com.dorsario.lock.dsq.bill;

import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.dsq.bean.DsqSumPageBean;

import rx.functions.Action1;

class ContinueBillLoadCallback implements Action1<DsqSumPageBean<DsqTenantBilBean>> {
  final DsqContinuePayBillFragment owner;
  final int pageIndex;

  ContinueBillLoadCallback(DsqContinuePayBillFragment professional, int pageIndex) {
    this.owner = professional;
    this.pageIndex = pageIndex;
  }

  @Override
  public void call(DsqSumPageBean<DsqTenantBilBean> result) {
    // The new header is left out only when page 0 returns a null or empty list; an empty page 1
    // still shows a total header.
    if (pageIndex == 0 && (result.dataList == null || result.dataList.isEmpty())) {
      if (null != owner.headerView) {
        owner.getListView().removeHeaderView(owner.headerView);
      }
      owner.onDataLoaded(result);
      return;
    }
    if (null != owner.headerView) {
      owner.getListView().removeHeaderView(owner.headerView);
    }
    owner.addSummaryHeader(result.SumAmount);
    owner.onDataLoaded(result);
  }
}
