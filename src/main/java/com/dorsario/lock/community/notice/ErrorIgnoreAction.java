/*
 * Error callback that discards any Throwable; markAsRead passes it so a failed status update
 * leaves the list and counters as they were.
 */
package com.dorsario.lock.community.notice;

import rx.functions.Action1;

class ErrorIgnoreAction implements Action1<Throwable> {
  final NoticeOfficeListFragment fragment;

  ErrorIgnoreAction(NoticeOfficeListFragment fragment) {
    this.fragment = fragment;
  }


  @Override
  public void call(Throwable e) {
    // Errors are ignored.
  }

}
