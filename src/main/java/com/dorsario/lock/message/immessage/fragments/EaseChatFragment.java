/*
 * The base chat screen for one IM conversation. onActivityCreated reads the arguments, binds the
 * views and then calls setUpView, which either joins a chat room or opens the conversation and its
 * list at once. Subclasses override setUpView and the other protected hooks. While the screen is
 * resumed, a message listener refreshes the list when a message of this conversation arrives.
 * Every send goes through sendMessage, which stamps the group or room chat type before handing the
 * message to the IM client.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsario.component.views.AppTitleBar;
import com.dorsario.tjjrj.R;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;

import java.util.List;

/**
 * The chat screen of one conversation: arguments "userId" (the peer, group or room id) and
 * "chatType" (1 single, 2 group, 3 chat room). Shows the messages, sends text, voice and big
 * expressions, loads older messages on pull-down.
 */
public class EaseChatFragment extends Fragment {

    protected AppTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    /**
     * Stays null until initConversation runs, and setUpView calls that directly only for single
     * and group chats.
     */
    protected EMConversation conversation;
    protected int chatType;
    protected String toChatUsername;
    /**
     * The message a long-press menu was opened for; ChatFragment reads it when the menu's result
     * comes back.
     */
    protected EMMessage contextMenuMessage;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected boolean isLoading;
    protected boolean haveMoreData = true;
    protected int pageSize = 20;
    /**
     * Set only when joining a chat room, and removed from the room manager in onDestroy.
     */
    private EMChatRoomChangeListener chatRoomChangeListener;
    /** Shows messages of this conversation that arrive while the screen is open. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // In a single chat the conversation id is the sender; in group and room chats it
                // is the recipient. E.g. a group message from "alice" to "g1" matches
                // toChatUsername "g1".
                String from = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
                if (toChatUsername != null && toChatUsername.equals(from) && getActivity() != null) {
                    // The views are changed on the UI thread, and a detached fragment (no
                    // activity) skips the update.
                    getActivity().runOnUiThread(() -> {
                        if (conversation != null) conversation.markAllMessagesAsRead();
                        messageList.refreshSelectLast();
                    });
                    // One matching message is enough, because the refresh shows every new message;
                    // the rest of the batch is not checked.
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set; a missing "chatType" means 1, a single chat.
        chatType = args.getInt("chatType", 1);
        toChatUsername = args.getString("userId");
        View view = getView();
        titleBar = (AppTitleBar) view.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        voiceRecorderView = (EaseVoiceRecorderView) view.findViewById(R.id.voice_recorder);
        listView = messageList.getListView();
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        titleBar.setLeftButton(R.drawable.ease_mm_title_back, new EaseChatBackClickListener(this));
        titleBar.setTitle(toChatUsername);
        inputMenu.setChatInputMenuListener(new ChatInputListener(this));
        listView.setOnTouchListener(new ChatTouchHideListener(this));
        // Called last, once the arguments and views are set, because its init steps use them.
        setUpView();
    }

    protected void setUpView() {
        if (chatType == 3) {
            // For a chat room the conversation and the list are not set up here; the join's
            // callback gets the progress dialog.
            joinChatRoom();
        } else {
            initConversation();
            initMessageList();
            setRefreshListener();
        }
    }

    private void joinChatRoom() {
        ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.joining_room));
        chatRoomChangeListener = new ChatRoomChangeListener(this);
        // The change listener is registered before the join starts, so room changes during the
        // join reach it.
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
        EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new JoinRoomCallback(this, progressDialog));
    }

    protected void initConversation() {
        // With the create flag true, a local conversation is created if none exists yet; marking
        // all read clears its unread count when the chat opens.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                conversationType(chatType), true);
        conversation.markAllMessagesAsRead();
    }

    protected void initMessageList() {
        messageList.init(toChatUsername, chatType);
        messageList.setItemClickListener(new ChatMessageItemClickListener(this));
    }

    protected void setRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new ChatRefreshListener(this));
    }

    private static EMConversation.EMConversationType conversationType(int chatType) {
        // Any chat type other than 2 or 3, unknown values included, is treated as a single chat.
        if (chatType == 2) return EMConversation.EMConversationType.GroupChat;
        if (chatType == 3) return EMConversation.EMConversationType.ChatRoom;
        return EMConversation.EMConversationType.Chat;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause; messages that arrived while
        // paused are shown by the refresh below.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // Skipped for a chat room that has not opened its conversation yet.
        if (messageList != null && conversation != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a chat room registers this listener.
        if (chatRoomChangeListener != null) {
            EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomChangeListener);
        }
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    protected void hideKeyboard() {
        View focus = getActivity().getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left alone.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showMessage(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /** Asks first, then deletes the whole conversation (DeleteConversationCallback). */
    protected void emptyHistory() {
        new EaseAlertDialog(getActivity(), null, getString(R.string.Whether_to_empty_all_chats), null,
                new DeleteConversationCallback(this), true).show();
    }

    protected void toGroupDetails() {
    }

    /** The users picked with @ in the text being sent; none in this chat. */
    protected List<String> getAtUsers() {
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    protected void sendTextMessage(String content, List<String> atUsers) {
        // The at-user list is not used here; the text goes out as a plain message.
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        // The text shows the expression name in brackets, e.g. name "smile" gives "[smile]"; the
        // two attributes mark the message as a big expression and give its id.
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
        message.setAttribute("em_is_big_expression", true);
        message.setAttribute("em_expression_id", identityCode);
        sendMessage(message);
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        // A null message is ignored, and the list is not refreshed.
        if (message == null) {
            return;
        }
        // Chat type 1 keeps the type the message was created with; 2 and 3 mark it as a group or
        // room message before it is sent.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Selecting the last item scrolls the list to the message just sent.
        messageList.refreshSelectLast();
    }

    protected void resendMessage(EMMessage message) {
        // A resend takes the same path as a new send, chat-type stamping included.
        sendMessage(message);
    }

    /** What a chat screen can do with taps on avatars and message bubbles. */
    public interface EaseChatFragmentHelper {
        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * Returns true when the tap was handled.
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);
    }
}
