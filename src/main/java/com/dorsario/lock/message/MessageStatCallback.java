/*
 * Receives the office message statistics and sorts them into three slots by type. For each slot it
 * binds the matching office item on the fragment and saves its count in AppPreferences, so the
 * shown items and the stored unread counts are updated together.
 */
package com.dorsario.lock.message;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bean.MessageStat;

import java.util.List;

import rx.functions.Action1;

/**
 * Shows the office unread counts by the business types the lists open (NoticeOfficeListFragment):
 * 5 attendance, 2 meetings, 100 notices. A type missing from the list shows no new message.
 */
class MessageStatCallback implements Action1<List<MessageStat>> {

    final MessageTabFragment fragment;

    MessageStatCallback(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(List<MessageStat> stats) {
        MessageStat check = null;
        MessageStat meeting = null;
        MessageStat notice = null;
        // A null list leaves all three slots empty, so every item is bound with null and every
        // count is stored as 0. If a type appears twice, the later entry wins.
        if (stats != null) {
            for (MessageStat stat : stats) {
                if ("5".equals(stat.getType())) {
                    check = stat;
                } else if ("2".equals(stat.getType())) {
                    meeting = stat;
                } else if ("100".equals(stat.getType())) {
                    notice = stat;
                }
            }
        }
        fragment.bindMessageItem(fragment.officeCheckItem, check);
        fragment.bindMessageItem(fragment.officeMeetingItem, meeting);
        fragment.bindMessageItem(fragment.officeNotifItem, notice);
        // A missing type stores 0. For example, a list holding only type "2" with count 3 stores
        // 0, 3 and 0.
        AppPreferences.setUnreadMsgOfficeKaoqinCount(fragment.getActivity(), check == null ? 0 : check.getCount());
        AppPreferences.setUnreadMsgOfficeMeetingCount(fragment.getActivity(), meeting == null ? 0 : meeting.getCount());
        AppPreferences.setUnreadMsgOfficeNoticeCount(fragment.getActivity(), notice == null ? 0 : notice.getCount());
    }
}
