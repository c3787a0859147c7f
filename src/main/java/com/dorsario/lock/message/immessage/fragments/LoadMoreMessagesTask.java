/*
 * Loads older messages into the chat when a pull-to-refresh fires. It runs only when the list is
 * scrolled to the top, no load is in progress and more data is expected; otherwise it shows a "no
 * more messages" toast. After a load it updates haveMoreData and isLoading. The refresh spinner is
 * stopped on every path.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.dorsario.tjjrj.R;

import java.util.List;

class LoadMoreMessagesTask implements Runnable {

    final ChatRefreshListener refreshListener;

    LoadMoreMessagesTask(ChatRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        // All three conditions must hold; otherwise the toast is shown and the spinner is stopped.
        if (refreshListener.chatFragment.listView.getFirstVisiblePosition() == 0 && !refreshListener.chatFragment.isLoading && refreshListener.chatFragment.haveMoreData) {
            List<EMMessage> messages;
            try {
                if (refreshListener.chatFragment.chatType == 1) {
                    // The first item in the message list is the starting point for loading up to
                    // pageSize messages from the local database.
                    messages = refreshListener.chatFragment.conversation.loadMoreMsgFromDB(refreshListener.chatFragment.messageList.getItem(0).getMsgId(),
                            refreshListener.chatFragment.pageSize);
                } else {
                    messages = refreshListener.chatFragment.conversation.loadMoreMsgFromDB(refreshListener.chatFragment.messageList.getItem(0).getMsgId(),
                            refreshListener.chatFragment.pageSize);
                }
            } catch (Exception e1) {
                // On a load error, the spinner stops and the task returns early, leaving
                // haveMoreData and isLoading as they were.
                refreshListener.chatFragment.swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (messages.size() > 0) {
                // The list is refreshed and seeks to index size - 1 of the newly loaded batch.
                refreshListener.chatFragment.messageList.refreshSeekTo(messages.size() - 1);
                // A short page means the database ran out. With pageSize 20, getting 20 keeps
                // haveMoreData true, while getting 7 sets it false and seeks to index 6.
                if (messages.size() != refreshListener.chatFragment.pageSize) {
                    refreshListener.chatFragment.haveMoreData = false;
                }
            } else {
                // An empty result also marks that no more data is available, so the next pull only
                // shows the toast.
                refreshListener.chatFragment.haveMoreData = false;
            }
            refreshListener.chatFragment.isLoading = false;
        } else {
            Toast.makeText(refreshListener.chatFragment.getActivity(), refreshListener.chatFragment.getResources().getString(R.string.no_more_messages),
                    Toast.LENGTH_SHORT).show();
        }
        // Runs after both the load and the toast branch, so the spinner never stays on.
        refreshListener.chatFragment.swipeRefreshLayout.setRefreshing(false);
    }
}
