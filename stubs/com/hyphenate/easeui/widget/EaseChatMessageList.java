// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/** The chat screen's message list: one row per message of the shown conversation. */
public class EaseChatMessageList extends RelativeLayout {
    private final List<EMMessage> messages = new ArrayList<>();
    private final ListView listView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final MessageAdapter adapter = new MessageAdapter();
    private String toChatUsername;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with toChatUsername (chat type 1 single, 2 group, 3 room). */
    public void init(String toChatUsername, int chatType) {
        this.toChatUsername = toChatUsername;
        refreshSelectLast();
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void reload() {
        messages.clear();
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
    }

    /** Reloads and shows the newest message. */
    public void refreshSelectLast() {
        reload();
        adapter.notifyDataSetChanged();
        listView.setSelection(Math.max(0, messages.size() - 1));
    }

    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    /** Redraws the rows after the conversation changed. */
    public void refresh() {
        reload();
        adapter.notifyDataSetChanged();
    }

    public void refreshSeekTo(int position) {
        reload();
        adapter.notifyDataSetChanged();
        listView.setSelection(position);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            EMMessage message = messages.get(position);
            // Rows show only a text body: voice and other messages give an empty row, and there
            // are no avatars, so onUserAvatarClick and onUserAvatarLongClick are never called.
            // EaseUI's rows, by contrast, draw each message type and report avatar clicks.
            view.setText(message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The boolean that onBubbleClick returns is ignored here, whereas in EaseUI a
                    // false return lets the row handle the click itself.
                    if (message.status() == EMMessage.Status.FAIL) {
                        itemClickListener.onResendClick(message);
                    } else {
                        itemClickListener.onBubbleClick(message);
                    }
                }
            });
            view.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            });
            return view;
        }
    }

    public interface MessageListItemClickListener {
        void onResendClick(EMMessage message);

        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }
}
