package com.dorsario.lock.util2;

import android.content.Context;
import android.os.Bundle;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalDetailFragment;
import com.dorsario.lock.service.meeting.MeetingApprovalDetailsFragment;
import com.dorsario.lock.store.MessageStore;

/**
 * Unread counts for the badges, and the screens that office messages open by template id:
 * 710200 to 710207 are meeting messages, 710220 to 710228 attendance messages (the ids
 * TerminusKeyReceiver routes to /office/meeting and /office/kaoqin).
 */
public class MessageHelper {

    private MessageHelper() {
    }

    /** Unread messages of all chat conversations. */
    public static int getUnreadCount(Context context) {
        return MessageStore.getUnreadCount(context);
    }

    /** Chat unread messages plus the unread village and office notices. */
    public static int getTotalUnreadCount(Context context) {
        return getUnreadCount(context)
                + AppPreferences.getUnreadMsgVillageSystemCount(context)
                + AppPreferences.getUnreadMsgVillageNoticeCount(context)
                + AppPreferences.getUnreadMsgOfficeKaoqinCount(context)
                + AppPreferences.getUnreadMsgOfficeMeetingCount(context)
                + AppPreferences.getUnreadMsgOfficeNoticeCount(context);
    }

    /** The template id of a link, 0 when it is missing or not a number. */
    public static int parseTemplateId(String templateId) {
        try {
            return Integer.parseInt(templateId);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static void openMeetingMessage(Context context, int templateId, String dataId) {
        Bundle args = new Bundle();
        args.putString("meeting_id", dataId);
        MeetingApprovalDetailsFragment.launch(context, args);
    }

    public static void openAttendanceMessage(Context context, int templateId, String dataId, long time) {
        Bundle args = new Bundle();
        args.putString("id", dataId);
        args.putLong("time", time);
        AttendanceApprovalDetailFragment.start(context, args);
    }

    public static void openTemplate(Context context, int templateId, String dataId) {
        openTemplateWithTime(context, templateId, dataId, System.currentTimeMillis());
    }

    /** Opens the screen of the template; other templates open nothing. */
    public static void openTemplateWithTime(Context context, int templateId, String dataId, long time) {
        if (templateId >= 710200 && templateId <= 710207) {
            openMeetingMessage(context, templateId, dataId);
        } else if (templateId >= 710220 && templateId <= 710228) {
            openAttendanceMessage(context, templateId, dataId, time);
        }
    }
}
