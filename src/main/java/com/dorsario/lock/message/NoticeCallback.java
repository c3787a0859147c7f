/*
 * Turns one page of village system notices into the village item's unread badge, newest title and
 * time, and saves the unread count in the app preferences.
 */
package com.dorsario.lock.message;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.bean.NoticeBean;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.tjjrj.R;

import rx.functions.Action1;

/**
 * Shows the newest system notice and the number of unread ones on the village item.
 */
class NoticeCallback implements Action1<PagedListItem<NoticeBean>> {

    final MessageTabFragment fragment;

    NoticeCallback(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(PagedListItem<NoticeBean> page) {
        int unread = 0;
        NoticeBean newest = null;
        // A null page or a null list counts as empty: the badge shows 0, and the item shows the
        // no-new-message text with a blank time.
        if (page != null && page.getDataList() != null) {
            for (NoticeBean notice : page.getDataList()) {
                if (!notice.isRead) {
                    unread++;
                }
                // Strict greater-than keeps the first of equal times; e.g. notices at 300 (read),
                // 200 (unread) and 300 (unread) give unread 2, and the first notice at 300 is the
                // newest.
                if (newest == null || notice.createDateTime > newest.createDateTime) {
                    newest = notice;
                }
            }
        }
        fragment.villageNormalItem.setMsgCount(unread);
        if (newest == null) {
            fragment.villageNormalItem.setContent(fragment.getString(R.string.no_new_msg));
            fragment.villageNormalItem.setTime("");
        } else {
            fragment.villageNormalItem.setContent(newest.title);
            // The time is passed on as its decimal digits, e.g. 300 becomes "300".
            fragment.villageNormalItem.setTime(fragment.formatMessageTime(String.valueOf(newest.createDateTime)));
        }
        AppPreferences.setUnreadMsgVillageSystemCount(fragment.getActivity(), unread);
    }
}
