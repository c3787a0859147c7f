package com.dorsario.lock.message.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.event.EventBus;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.chatitem.NoticeAdapter;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.message.events.NoticeEvent;
import com.dorsario.lock.message.bean.NoticeBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.notice.NoticeCountPrefs;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * Lists system notices and marks the unread ones on each loaded page as read.
 */
public class SystemMessageFragment extends PullToRefreshListFragment<NoticeBean> {

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.notification_message), null, SystemMessageFragment.class));
    }

    private NoticeAdapter noticeAdapter;

    /**
     * After logout the list reloads.
     */
    private void onLogout(LogoutEvent event) {
        requestRefresh(false);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(),
                fragment.getString(R.string.notification_message), null, SystemMessageFragment.class), requestCode);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        noticeAdapter = new NoticeAdapter(this, context);
        return noticeAdapter;
    }

    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 201 is the login request code from onCreate. A successful login reloads the
                // list.
                case 201:
                    requestRefresh(true);
                    break;
            }
        } else {
            // Any result other than OK closes the screen, including a cancelled login.
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the user is sent to login before anything loads.
        if (!SessionHelper.isLoggedIn(getActivity())){
            LoginFragment.startForResultNoExtras(this, 201);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.system_message_empty));
        getListView().setDivider(null);
        // Opening the list clears the stored system-message count.
        NoticeCountPrefs.setSysMsgCount(getActivity(), 0);

        subscribeEvent(LogoutEvent.class, this::onLogout);
    }

    @Override
    protected void requestPage(String key, int lastId, int pageSize) {
        sendRequest(ApiClient.getInstance().getHomeApi().getNoticeList(lastId, pageSize, 0, -1, -1),
                result -> {
                    // Notices are marked read before the page is handed to the list.
                    markAsRead(result.getDataList(), null);
                    onDataLoaded(result);
                },
                this::handleLoadError);

    }

    /**
     * Unread ids are joined with ';', so ids 5 and 9 give "5;9". With none unread, no request is
     * sent and runnable never runs.
     */
    private void markAsRead(ArrayList<NoticeBean> notices, Runnable runnable) {
        String messageIds = "";
        int unreadNotices = 0;

        for (NoticeBean note : notices) {
            if (!note.isRead) {
                messageIds = messageIds + note.messageId + ";";
                unreadNotices++;
            }
        }

        if (messageIds.length() == 0) {
            return;
        }
        // Drops the trailing ';'.
        messageIds = messageIds.substring(0, messageIds.length() - 1);

        final int messageCount = unreadNotices;
        sendRequest(ApiClient.getInstance().getHomeApi().setMessageRead(messageIds),
                response -> {
                    // The stored count is clamped at zero, so 2 stored minus 3 marked gives 0.
                    int unreadCount = AppPreferences.getUnreadMsgVillageSystemCount(getContext()) - messageCount;
                    if (unreadCount < 0) {
                        unreadCount = 0;
                    }

                    AppPreferences.setUnreadMsgVillageSystemCount(getContext(), unreadCount);

                    EventBus.getDefault().post(new NoticeEvent(2, 0));

                    if (runnable != null) {
                        runnable.run();
                    }
                },
                new IgnoreErrorAction(this));
    }


}
