/*
 * Puts the unread property-announcement stat on the village announcement item: the count on the
 * badge, and the announcement's content and time as its text; the count is also saved in the app
 * preferences.
 */
package com.dorsario.lock.message;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bean.UnreadVillageNoticeStat;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.tjjrj.R;

import rx.functions.Action1;

/**
 * Shows the unread property announcements on the village item: their count and the newest one.
 */
class UnreadVillageNoticeCallback implements Action1<UnreadVillageNoticeStat> {

    final MessageTabFragment fragment;

    UnreadVillageNoticeCallback(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(UnreadVillageNoticeStat stat) {
        // A null stat counts as 0 with no announcement. The count comes from the stat itself, so a
        // non-zero count can still show the no-new-message text when the stat carries no
        // announcement.
        int count = stat == null ? 0 : stat.getCount();
        DBAnnounce announce = stat == null ? null : stat.getData();
        fragment.villageWuyeItem.setMsgCount(count);
        if (announce == null) {
            fragment.villageWuyeItem.setContent(fragment.getString(R.string.no_new_msg));
            fragment.villageWuyeItem.setTime("");
        } else {
            fragment.villageWuyeItem.setContent(announce.getContent());
            fragment.villageWuyeItem.setTime(fragment.formatMessageTime(String.valueOf(announce.getInsertTime())));
        }
        AppPreferences.setUnreadMsgVillageNoticeCount(fragment.getActivity(), count);
    }
}
