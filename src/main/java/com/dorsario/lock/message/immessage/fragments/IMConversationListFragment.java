/*
 * Shows the signed-in user's chat conversations, newest first, under a header of shortcut rows.
 * The header rows' dot indicators and the main tab badge are driven by stored preference flags and
 * counts. requestRefreshData runs loadConversationList, which skips empty conversations, notes
 * whether any are unread and sorts by last message time; the result then feeds onDataLoaded and
 * updateBadges. Refreshes are requested through refresh(), which keeps at most one handler message
 * pending. Bus events, the connection and message listeners, resume and unhide all trigger it. The
 * listeners are registered in onActivityCreated and removed in onDestroyView.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.event.BusEvent;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import chat.redpacket.ClickGuard;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.CommentListFragment;
import com.dorsario.lock.message.NotifyMessageFragment;
import com.dorsario.lock.message.VisitorListFragment;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.message.immessage.activitys.ChatActivity;
import com.dorsario.lock.message.immessage.adapter.ConversationListAdapter;
import com.dorsario.lock.message.immessage.event.ConversationRefreshEvent;
import com.dorsario.lock.message.immessage.event.UnreadCountChangedEvent;
import com.dorsario.lock.network.ConversationResetEvent;
import com.dorsario.lock.network.event.UserSessionEvent;
import com.dorsario.lock.notice.NoticeCountPrefs;
import com.dorsario.lock.park.ParkingEmptyCallback;
import com.dorsario.lock.user.house.fragment.ConcernbyListFragment;
import com.dorsario.lock.user.house.fragment.LikeListFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Uses its base class's pull-to-refresh list with loading of further pages turned off. Each
 * refresh replaces the whole conversation list.
 */
public class IMConversationListFragment extends PullToRefreshListFragment<EMConversation>
        implements View.OnClickListener {

    /**
     * These tip views are assigned only in initView and stay null when initView is skipped, which
     * is why updateBadges checks each one for null.
     */
    private View fansTips, footsTips, collectionTips, commentTips, noticeTips;
    private RelativeLayout commentLayout, noticeLayout;
    /**
     * Set during each loadConversationList pass and read by updateBadges to show the tab badge.
     */
    private boolean hasUnread;

    /**
     * Mirrors the last onHiddenChanged value. While true, onResume skips its refresh.
     */
    protected boolean hidden;

    /**
     * This class only reads this flag. When true, unhiding does not refresh, the flag is saved
     * into the instance state, and the restored view skips initView.
     */
    protected boolean isConflict;
    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onConnectionDisconnected() {}
    /**
     * refresh() posts message code 2 to this handler.
     */
    protected Handler handler = new ConversationHandler(this);
    /**
     * Both listeners are added in onActivityCreated and removed in onDestroyView, so they stay
     * active only while the view exists.
     */
    protected EMConnectionListener connectionListener = new ConversationConnectionListener(this);
    EMMessageListener messageListener = new ConversationMessageListener(this);

    private String TAG = "IMConversationListFragment";

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_conversation_list;
    }

    /**
     * Left empty because paging is disabled with setLoadMoreEnabled(false); the full list arrives
     * through requestRefreshData.
     */
    @Override
    protected void requestPage(String keyword, int page, int pageSize) {
    }

    @Override
    protected void requestRefreshData(int page) {

        // executeUITask runs loadConversationList and hands its PageResult to the first callback,
        // or the thrown error to the second.
        executeUITask(this::loadConversationList, (PageResult<EMConversation> result) -> {

            // A null adapter means the list is no longer available, so the result is dropped
            // instead of being delivered.
            if (getListAdapter() == null) {
                return;
            }
            // Badges are refreshed here because loadConversationList has just recomputed
            // hasUnread.
            updateBadges(null);
            onDataLoaded(result);
        }, (e) -> {
            if (getListAdapter() == null) {
                return;
            }
            // On failure, an empty list is still delivered so the refresh finishes and the list
            // shows as empty.
            PageResult<EMConversation> result = new PageResult<>();
            result.dataList = new ArrayList<>();
            onDataLoaded(result);
        });
    }

    protected PageResult<EMConversation> loadConversationList() {
        // Reset first so a stale true from an earlier load cannot keep the badge on.
        hasUnread = false;
        PageResult<EMConversation> result = new PageResult<>();
        // When logged out, this returns a PageResult whose dataList was never set.
        if (!SessionHelper.isLoggedIn(getActivity())) {
            return result;
        }

        Map<String, EMConversation> all = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();

        // The loop holds the lock of the map returned by the SDK while it walks the map.
        synchronized (all) {
            for (EMConversation conversation : all.values()) {
                // Unread state counts every conversation, including the empty ones that are left
                // out of the list below.
                if (conversation.getUnreadMsgCount() > 0) {
                    hasUnread = true;
                }
                // Only conversations with at least one message are listed, so getLastMessage has a
                // message to read the time from.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the error is only printed and the list keeps its unsorted order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The time keys are needed only for sorting and are stripped here, leaving the
        // conversations in sorted order.
        ArrayList<EMConversation> conversationArrayList = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            conversationArrayList.add(sortItem.second);
        }
        result.dataList = conversationArrayList;

        return result;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param usernames
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> usernames) {
        // Sorts the list in place, newest last-message time first, using
        // ConversationTimeComparator.
        Collections.sort(usernames, new ConversationTimeComparator(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Refresh, badge, reset and session events are all routed through the fragment's bus
        // subscriptions.
        subscribeEvent(ConversationRefreshEvent.class, (t) -> refresh());
        subscribeEvent(UnreadCountChangedEvent.class, this::updateBadges);
        subscribeEvent(ParkingEmptyCallback.class, this::updateBadges);

        // A reset empties the adapter at once, then reloads and recomputes the badges.
        subscribeEvent(ConversationResetEvent.class, (t) -> {
            ((ConversationListAdapter) getListAdapter()).clearData();
            refresh();
            updateBadges(null);
        });
        subscribeEvent(UserSessionEvent.class, this::onUserEvent);

        // Starts the IM login when the app session exists but the IM client is not yet logged in.
        if (!ImManager.getInstance().isLoggedIn()
                && SessionHelper.isLoggedIn(getContext())) {
            ImManager.getInstance().login();
        }
        // These setup steps run on every onActivityCreated, including ones after a restore.
        resetEmptyState();
        setLoadMoreEnabled(false);
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Removes the conversation whose id equals the event's user id. An empty id is ignored. Only
     * the first match is removed, and nothing changes when there is no match. For example, ids [a,
     * b, c] and user b remove position 1.
     */
    public void onUserEvent(UserSessionEvent event) {
        final String userId = event.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ConversationListAdapter adapter = (ConversationListAdapter) getListAdapter();
        List<EMConversation> conversations = adapter.getData();
        boolean find = false;
        int position = 0;
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).conversationId().equals(userId)) {
                find = true;
                position = i;
                break;
            }
        }

        if (find) {
            adapter.removeConversation(position);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When restoring with the conflict flag, the header is not built, so the tip fields stay
        // null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        initView();
    }

    /**
     * Closes every open swipe item in the adapter. Each header shortcut and list tap calls it
     * before leaving the screen.
     */
    public void clearUnread() {
        ((SwipeListAdapter) getListAdapter()).closeAllItems();
    }

    protected void initView() {
        ListView listView = getListView();

        // The header is inflated against the list for layout parameters but not attached, because
        // addHeaderView attaches it.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_alert_header, listView, false);
        headerView.findViewById(R.id.message_ll_record).setOnClickListener(this);
        headerView.findViewById(R.id.message_ll_fans).setOnClickListener(this);
        headerView.findViewById(R.id.message_ll_collection).setOnClickListener(this);

        commentLayout = (RelativeLayout) headerView.findViewById(R.id.message_ll_comment);
        commentLayout.setOnClickListener(this);

        noticeLayout = (RelativeLayout) headerView.findViewById(R.id.message_ll_notice);
        noticeLayout.setOnClickListener(this);
        commentTips = headerView.findViewById(R.id.message_comment_tips);
        noticeTips = headerView.findViewById(R.id.message_notice_tips);
        fansTips = headerView.findViewById(R.id.message_fans_tips);
        footsTips = headerView.findViewById(R.id.message_foots_tips);
        collectionTips = headerView.findViewById(R.id.message_collection_tips);

        // The header is added as not selectable. It takes list position 0, which shifts every
        // conversation down by one.
        listView.addHeaderView(headerView, null, false);

        listView.setBackgroundResource(R.color.common_bg_color);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within ClickGuard's window are ignored, so a screen is not opened twice.
        if (ClickGuard.isFastDoubleClick()) return;

        // Each shortcut row reports a stats event, closes open swipe items, clears its own unread
        // flag and opens its list.
        switch (v.getId()) {
            case R.id.message_ll_record:
                StatsReporter.reportEventValue( //
                        getActivity(), //
                        TrackingLabels.ClickMessage, //
                        TrackingLabels.VisitorList //
                );

                clearUnread();
                AppPreferences.setImPushFoots(getContext(), false);
                VisitorListFragment.open(getActivity());
                break;
            case R.id.message_ll_fans:

                StatsReporter.reportEventValue( //
                        getActivity(), //
                        TrackingLabels.ClickMessage, //
                        TrackingLabels.FansListSecond //
                );

                clearUnread();
                AppPreferences.setImPushFans(getContext(), false);
                ConcernbyListFragment.launch(getContext());
                break;
            case R.id.message_ll_collection:

                StatsReporter.reportEventValue( //
                        getActivity(), //
                        TrackingLabels.ClickMessage, //
                        TrackingLabels.LikeListSecond //
                );

                clearUnread();
                AppPreferences.setImPushLikes(getContext(), false);
                LikeListFragment.launch(getContext());
                break;
            case R.id.message_ll_comment:

                StatsReporter.reportEventValue( //
                        getActivity(), //
                        TrackingLabels.ClickMessage, //
                        TrackingLabels.CommentMessages);

                clearUnread();
                AppPreferences.setImPushComments(getContext(), false);
                CommentListFragment.startCommentList(getActivity());
                break;
            case R.id.message_ll_notice:
                StatsReporter.reportEventValue( //
                        getActivity(), //
                        TrackingLabels.ClickMessage, //
                        TrackingLabels.MessageNotice);
                clearUnread();
                // The notice row uses a stored count, which is set to zero, instead of a boolean
                // flag.
                NoticeCountPrefs.setNoticeMsgCount(getActivity(), 0);
                NotifyMessageFragment.open(getContext());
                break;
        }

    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        clearUnread();
        // Subtracting one removes the header offset. For example, the first conversation sits at
        // list position 1 and adapter index 0.
        EMConversation conversation = (EMConversation) getListAdapter().getItem(position - 1);
        String userName = conversation.conversationId();
        // A conversation whose id is the current IM user only shows a toast and does not open a
        // chat.
        if (userName.equals(EMClient.getInstance().getCurrentUser()))
            Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
        else {
            // start chat acitivity
            if (conversation.isGroup()) {
                // Group conversations open as chatType 2, or 3 when the conversation type is
                // ChatRoom.
                int chatType = 2;
                if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                    chatType = 3;
                }
                ChatActivity.startChat(getActivity(),userName, chatType);
            } else {
                // it's single chat
                ChatActivity.startChat(getActivity(),userName, 1);
            }

            StatsReporter.reportEventValue( //
                    TerminusApplication.getInstance(), //
                    TrackingLabels.ClickMessage, //
                    TrackingLabels.InstantMessages);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible triggers a reload unless the conflict flag is set.
        if (!hidden && !isConflict) {
            refresh();
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // When no session exists, resume changes nothing: it neither logs in to IM nor updates the
        // badges.
        if (SessionHelper.isLoggedIn(getContext())) {

            if (!ImManager.getInstance().isLoggedIn()) {
                ImManager.getInstance().login();
            }
            updateBadges(null);
            if (!hidden) {
                refresh();
            }
        }
    }

    /**
     * Only one refresh message is kept pending. For example, three events arriving before the
     * handler runs cause one reload instead of three.
     */
    public void refresh() {
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Reconnecting reloads the list only while an app session exists.
     */
    protected void onConnectionConnected() {
        if (SessionHelper.isLoggedIn(getContext())) {
            refresh();
        }
    }

    /**
     * Resets tab badge 2 to 0, then any active source sets it to 1. These sources are the notice
     * count, the comment, fans, foots and likes flags, or unread conversations. A positive system
     * message count then replaces that with the count; for example, comments on and a count of 3
     * give 3.
     */
    public void updateBadges(BusEvent event) {

        // Any exception here, such as getActivity not being a MainActivity, is caught and ignored,
        // leaving the badges as far as they had been set.
        try {
            if (!SessionHelper.isLoggedIn(getContext())) {
                ((MainActivity) getActivity()).updateTabBadge(2, 0);
                return;
            }

            ((MainActivity) getActivity()).updateTabBadge(2, 0);

            int noticeMsgCount = NoticeCountPrefs.getNoticeMsgCount(getActivity());
            if (null != noticeTips) {
                if (noticeMsgCount > 0) {
                    noticeTips.setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).updateTabBadge(2, 1);
                } else {
                    noticeTips.setVisibility(View.GONE);
                }
            }

            if (null != commentTips) {
                if (AppPreferences.isImPushComments(getContext())) {
                    commentTips.setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).updateTabBadge(2, 1);
                } else {
                    commentTips.setVisibility(View.GONE);
                }
            }

            if (null != fansTips) {
                if (AppPreferences.isImPushFans(getContext())) {
                    ((MainActivity) getActivity()).updateTabBadge(2, 1);
                    fansTips.setVisibility(View.VISIBLE);
                } else {
                    fansTips.setVisibility(View.GONE);
                }
            }

            if (null != footsTips) {
                if (AppPreferences.isImPushFoots(getContext())) {
                    ((MainActivity) getActivity()).updateTabBadge(2, 1);
                    footsTips.setVisibility(View.VISIBLE);
                } else {
                    footsTips.setVisibility(View.GONE);
                }
            }
            if (null != collectionTips) {
                if (AppPreferences.isImPushLikes(getContext())) {
                    ((MainActivity) getActivity()).updateTabBadge(2, 1);
                    collectionTips.setVisibility(View.VISIBLE);
                } else {
                    collectionTips.setVisibility(View.GONE);
                }
            }

            // hasUnread reflects the last loadConversationList pass, not the current SDK state.
            if (hasUnread) {
                ((MainActivity) getActivity()).updateTabBadge(2, 1);
            }

            // This runs last, so a positive count overrides the 1 set by the checks above.
            int imMsgCount = NoticeCountPrefs.getSysMsgCount(getActivity());

            if (imMsgCount > 0) {
                ((MainActivity) getActivity()).updateTabBadge(2, imMsgCount);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (isConflict) {
            // Stored so that onViewCreated, after a restore, can skip building the header.
            outState.putBoolean("isConflict", true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removing these here matches their registration in onActivityCreated, so callbacks stop
        // once the view is gone.
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

}
