/*
 * Success callback for office-list pages: for types other than 100 it marks a non-empty page read,
 * then in every case hands the page to onDataLoaded.
 */
package com.dorsario.lock.community.notice;

import com.dorsario.lock.bean.Message;
import com.dorsario.lock.util2.PagedListItem;

import rx.functions.Action1;

class OfficeListLoadAction implements Action1<PagedListItem<Message>> {
  final NoticeOfficeListFragment fragment;

  OfficeListLoadAction(NoticeOfficeListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void call(PagedListItem<Message> list) {
    if (list.dataList != null && list.dataList.size() > 0 && fragment.type != 100) {
      fragment.markAsRead(list.dataList);
    }
    fragment.onDataLoaded(list);
  }
}
