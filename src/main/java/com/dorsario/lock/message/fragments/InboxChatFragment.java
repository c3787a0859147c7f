/*
 * Shows the message history with one user and keeps it current. onCreate reads the conversation
 * from the activity intent and clears its unread count on the IO scheduler. onViewCreated builds
 * the list, footer and swipe refresh and subscribes to UserMessageEvent. onActivityCreated loads
 * the peer user, attaches the adapter and loads the first page. Pulling down posts a
 * RefreshMessagesRunnable, which shares the refreshing and reachedEnd flags with this class and
 * prepends older pages.
 */
package com.dorsario.lock.message.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import app.rx.AppSchedulers;
import app.rx.RxFactory;
import app.ui.helper.KeyboardUtils;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.AudioPlayerManager;
import com.dorsario.lock.message.chatitem.MessageAdapter;
import com.dorsario.lock.message.MessageSyncManager;
import com.dorsario.lock.message.events.UserMessageEvent;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内信聊天界面
 *
 */

public class InboxChatFragment
        extends BaseFragment
        implements BackPressHandler, SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;
    private AppTitleBar titleBar;

    private DBConversation conversation;
    private DBUser user;
    private View rootView;

    private MessageAdapter adapter;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This field and the two around it are package-private because RefreshMessagesRunnable reads
     * and resets them. refreshing stays true from posting until the load ends, so repeated swipe
     * callbacks post at most one runnable.
     */
    boolean refreshing = false;
    /**
     * Set when a fetch of older messages comes back empty. While it is true, the runnable only
     * stops the spinner and runs no query.
     */
    boolean reachedEnd = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox_chat,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        mListView = (ListView) view.findViewById(android.R.id.list);
        //设置一个20dp高度的footer
        View footer = new View(getActivity());
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 20.0f)));
        // Passing false keeps the 20dp footer unselectable. It is added here, before the adapter
        // is set in onActivityCreated.
        mListView.addFooterView(footer, null, false);
        initSwipeRefresh(rootView);

        subscribeEvent(UserMessageEvent.class, evt -> onConversationEvent(evt));
    }

    protected void initSwipeRefresh(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // set the color resources
        swipeRefreshLayout.setColorSchemeResources(android.R.color.white,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar = KeyboardUtils.findTitleBar(getActivity(), R.id.titlebar);
        titleBar.attach(getActivity());

        DatabaseManager dm = DatabaseManager.getInstance(getActivity());
        // conversation must already be set by onCreate. If the user row is missing, the title is
        // left as is and the adapter gets a null user.
        user = dm.getUserDao().load(conversation.getUserId());
        if (user != null) {
            titleBar.setTitle(MessageStore.getDisplayName(user));
        }

        adapter = new MessageAdapter(getActivity(), user);
        mListView.setAdapter(adapter);
        // 载入聊天历史记录
        loadMessages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversation = getActivity().getIntent().getParcelableExtra("extra.conversation");
        // 清未读标记
        RxFactory.fromCallable(() -> markConversationRead())
                .subscribeOn(AppSchedulers.getIoScheduler())
                .subscribe();
    }

    @Override
    public boolean handleBackPress() {
        getActivity().finish();
        return true;
    }

    private Void markConversationRead() {
        MessageStore.clearConversationUnread(conversation);
        return null;
    }

    private void loadMessages() {
        // On the first load the adapter is empty, so the fetch passes a null lastId. A non-empty
        // result is appended and the list jumps to its last message. An empty result or an error
        // leaves the list untouched.
        executeUITask(() -> fetchRecentMessages(), dbMessages -> {
            if (dbMessages != null && dbMessages.size() > 0) {
                adapter.appendData(dbMessages);
                scrollToBottom();
            }
        }, e -> ignoreError(e));
    }

    private void ignoreError(Throwable throwable) {
    }

    /**
     * Pages by the id of the adapter's first item, with a limit of 10. Example: if item 0 has id
     * 41, lastId is 41; with no items it is null. Messages from other senders that have isRead 0
     * are handed to MessageSyncManager.deleteMessages. The full page is returned unchanged.
     */
    private List<DBMessage> fetchRecentMessages() {
        // 目前需要传上次加载的最老的消息id到DAO查询接口去
        Long lastId = null;
        if (adapter.getCount() > 0) {
            DBMessage earliest = adapter.getItem(0);
            lastId = earliest.getId();
        }
        List<DBMessage> messages = MessageStore.getChatHistory(getActivity(),
                conversation.getUserId(),
                lastId,
                10);
        if (messages != null && messages.size() > 0) {
            ArrayList<DBMessage> readMessages = new ArrayList<>(messages.size());
            String currentUserId = SessionHelper.getCurrentUserId(getActivity());
            for (DBMessage message : messages) {
                if (!currentUserId.equals(message.getFromUserId())) {
                    if (message.getIsRead() == 0) {
                        readMessages.add(message);
                    }
                }
            }
            if (readMessages.size() > 0) {
                MessageSyncManager.getInstance().deleteMessages(readMessages);
            }
        }
        return messages;
    }


    private void scrollToBottom() {
        // adapter.getCount does not include the footer, so count - 1 is the last message row.
        mListView.setSelection(adapter.getCount() - 1);
    }

    private void onConversationEvent(UserMessageEvent event) {
        if (!TextUtils.equals(conversation.getUserId(), event.userId)) {
            // 忽略非当前界面的消息事件
            return;
        }
        // Code 2 passes a message list to updateAll under the unread key. Code 1 passes ids to
        // removeByIds. Any other code is ignored.
        switch (event.event) {
            case 2: {
                adapter.updateAll((List<DBMessage>) event.data, "unread");
                break;
            }
            case 1: {
                adapter.removeByIds((List<Long>) event.data);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // The runnable runs 500 ms later on the UI thread through the list's handler, and only
            // then checks reachedEnd.
            mListView.postDelayed(new RefreshMessagesRunnable(this), 500);
        }
    }

    final void refreshMessages() {
        // Transcript mode is off while older messages are prepended, so the list is not pulled to
        // the bottom. It is set back to normal on both success and error.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        executeUITask(() -> fetchRecentMessages(), dbMessages -> {
            // 加载到了更多的历史消息
            if (dbMessages != null && dbMessages.size() > 0) {
                adapter.prependData(dbMessages);
                // Keeps the reader's place. After n messages are prepended, the former first
                // message is at position n, shown 22dp below the top. Example: 10 arrive, so old
                // item 0 becomes item 10.
                mListView.setSelectionFromTop(dbMessages.size(),
                        DensityUtil.dip2px(getActivity(), 22.0f));
                reachedEnd = false;
            } else {
                reachedEnd = true;
            }
            refreshing = false;
            swipeRefreshLayout.setRefreshing(false);
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }, e -> onLoadError(e));
    }

    private void onLoadError(Throwable e) {
        // Resets the same state as the success path but leaves reachedEnd unchanged, so a later
        // pull queries again.
        refreshing = false;
        swipeRefreshLayout.setRefreshing(false);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    @Override
    public void onStop() {
        AudioPlayerManager.getInstance().stop();
        super.onStop();
    }
}
