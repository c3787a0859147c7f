/*
 * Runs after a read-status request succeeds: it flags each message read locally, lowers the stored
 * unread counter for the fragment's type, posts a NoticeEvent and redraws the list.
 */
package com.dorsario.lock.community.notice;

import app.event.EventBus;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.message.events.NoticeEvent;

import java.util.ArrayList;

import rx.functions.Action1;

class ReadStatusAction implements Action1<Object> {
  final NoticeOfficeListFragment fragment;
  final ArrayList  messages;
  final int readCount;

  ReadStatusAction(NoticeOfficeListFragment fragment, ArrayList messages, int readCount) {
    this.fragment = fragment;
    this.messages = messages;
    this.readCount = readCount;
  }

  @Override
  public void call(Object response) {
    // Sets status 10 on every message in the list, including ones already read, so their red dots
    // hide on the next bind.
    for (Message message : (ArrayList<Message>) messages) {
      message.setStatus(10);
    }

    if (fragment.type == 5) {
      int count = AppPreferences.getUnreadMsgOfficeKaoqinCount(fragment.getContext()) - readCount;
      // Clamped at zero, e.g. a stored count of 1 minus a readCount of 3 gives -2, which is saved
      // as 0. Types other than 5, 2 and 100 change no counter.
      if (count < 0) {
        count = 0;
      }
      AppPreferences.setUnreadMsgOfficeKaoqinCount(fragment.getContext(), count);
    } else if (fragment.type == 2) {
      int count = AppPreferences.getUnreadMsgOfficeMeetingCount(fragment.getContext()) - readCount;
      if (count < 0) {
        count = 0;
      }
      AppPreferences.setUnreadMsgOfficeMeetingCount(fragment.getContext(), count);
    } else if (fragment.type == 100) {
      int count = AppPreferences.getUnreadMsgOfficeNoticeCount(fragment.getContext()) - readCount;
      if (count < 0) {
        count = 0;
      }
      AppPreferences.setUnreadMsgOfficeNoticeCount(fragment.getContext(), count);
    }
    EventBus.getDefault().post(new NoticeEvent(2, 0));
    fragment.getListAdapter().notifyDataSetChanged();
  }
}
