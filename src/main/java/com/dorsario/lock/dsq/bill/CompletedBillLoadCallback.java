/*
 * Handles a loaded page of completed bills: it drops the fragment's current summary header, adds a
 * fresh one built from SumAmount, then passes the result to onDataLoaded.
 */
package com.dorsario.lock.dsq.bill;

import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.dsq.bean.DsqSumPageBean;

import rx.functions.Action1;

class CompletedBillLoadCallback implements Action1<DsqSumPageBean<DsqTenantBilBean>> {
  final DsqCompletedPayBillFragment owner;
  final int pageIndex;

  CompletedBillLoadCallback(DsqCompletedPayBillFragment professional, int pageIndex) {
    this.owner = professional;
    this.pageIndex = pageIndex;
  }

  @Override
  public void call(DsqSumPageBean<DsqTenantBilBean> result) {
    // Only page 0 with a null or empty list skips the new header, so an empty first load shows no
    // total, while an empty later page still gets one.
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
