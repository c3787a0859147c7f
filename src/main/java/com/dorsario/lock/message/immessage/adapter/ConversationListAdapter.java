package com.dorsario.lock.message.immessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EasePreference;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonTimeUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.exceptions.HyphenateException;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBIMUser;
import com.dorsario.lock.message.immessage.db.ConversationDbHelper;
import com.dorsario.tjjrj.R;

import java.util.Date;

/**
 * conversation list adapter
 */

public class ConversationListAdapter extends SwipeListAdapter<EMConversation> {

    private final Context mContext;

    private EaseConversationList.EaseConversationListHelper cvsListHelper;
    private final LayoutInflater mInflater;

    public ConversationListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Prefers the "NickName" attribute carried on the message and falls back to the given username
     * when it is missing or empty. The avatar is always taken from the message itself.
     */
    private void bindUserInfo(EMMessage message, String username, ConversationViewHolder holder) {
        String nick = null;
        try {
            nick = message.getStringAttribute("NickName");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        EaseUserUtils.setUserNick(!TextUtils.isEmpty(nick) ? nick : username, holder.name);
        EaseUserUtils.setUserAvatar(mContext, message, holder.avatar);
    }

    /**
     * Deletes the conversation from the SDK and from the local ConversationDbHelper table, then
     * drops the row. A null item is ignored. Failures in either delete are only logged, and the
     * row is removed regardless.
     */
    public void removeConversation(int pos) {

        EMConversation conversation = getItem(pos);
        if (conversation == null) {
            return;
        }
        // Group conversations also clear their pending @-me mark, so the mention flag does not
        // outlive the conversation.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EaseAtMessageHelper.get().removeAtMeGroup(conversation.conversationId());
        }
        try {
            // delete conversation
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
            new ConversationDbHelper(mContext).deleteConversation(conversation.conversationId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The swipe state is closed while pos still points at this row. After removeItem, pos
        // refers to the next item.
        closeItem(pos);
        removeItem(pos);

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Inflates a row and stores its views in a ConversationViewHolder set as the tag. bindView
     * reads that tag back, so every view it receives must come from here.
     */
    @Override
    public View createView(int position, ViewGroup parent) {
        ConversationViewHolder holder = new ConversationViewHolder();
        View convertView = mInflater.inflate(R.layout.immessage_row_chat_conversation, parent, false);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
        holder.message = (TextView) convertView.findViewById(R.id.message);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        holder.msgState = convertView.findViewById(R.id.msg_state);
        holder.list_itease_layout = (RelativeLayout) convertView.findViewById(R.id.list_itease_layout);
        holder.motioned = (TextView) convertView.findViewById(R.id.mentioned);
        holder.removeButton = (Button) convertView.findViewById(R.id.btn_remove);

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void bindView(int position, View view) {

        ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
        // Set on every bind because a view can be bound to different positions. The remove button
        // then deletes the row the view currently shows.
        holder.mPosition = position;

        EMConversation conversation = getItem(position);
        // get conversation id
        String username = conversation.conversationId();

        // The conversation id is the group id for group chats, the room id for chat rooms and the
        // peer's username otherwise.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // group message, show group avatar and name
            String groupId = conversation.conversationId();
            if (EaseAtMessageHelper.get().hasAtMeMsg(groupId)) {
                holder.motioned.setVisibility(View.VISIBLE);
            } else {
                holder.motioned.setVisibility(View.GONE);
            }

            // group message, show group avatar
            holder.avatar.setImageResource(R.drawable.ease_group_icon);
            EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
            // Falls back to the raw id when the group is not known locally.
            holder.name.setText(group != null ? group.getGroupName() : username);
        } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            // show chat room name
            holder.avatar.setImageResource(R.drawable.ease_group_icon);
            EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(username);
            holder.name.setText(room != null && !TextUtils.isEmpty(room.getName()) ? room.getName() : username);
            holder.motioned.setVisibility(View.GONE);
        } else {
            // show the contact's avatar, nick, background of avatar
            DBIMUser user = DatabaseManager.getInstance(mContext).getImUserDao().load(username);
            EMMessage message = conversation.getLastMessage();
            String photo = EasePreference.getIMUserPhotoUrl(mContext, username);
            String name = EasePreference.getIMUserNickName(mContext, username);
            // For a received last message, both photo and name are re-read from the message's
            // "PhotoUrl" and "NickName" attributes if either preference value is empty. Remaining
            // fallbacks are the DB user, then the sender, then the conversation id.
            if (message != null && message.direct() == EMMessage.Direct.RECEIVE) {
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(photo)) {
                    try {
                        photo = message.getStringAttribute("PhotoUrl");
                        name = message.getStringAttribute("NickName");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(photo)) {
                    // set user's avatar
                    EaseUserUtils.setUserAvatar(mContext, photo, holder.avatar);

                    if (!TextUtils.isEmpty(name)) {
                        EaseUserUtils.setUserNick(name, holder.name);
                    } else {

                        if (user != null) {
                            EaseUserUtils.
                                    setUserNick(!TextUtils.isEmpty(user.getNickName()) ?
                                            user.getNickName() : username, holder.name);
                        } else {
                            bindUserInfo(message, !TextUtils.isEmpty(message.getFrom()) ? message.getFrom() : username, holder);
                        }
                    }
                } else {
                    if (user != null) {
                        EaseUserUtils.setUserNick(!TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : username, holder.name);
                        EaseUserUtils.setUserAvatar(mContext, user.getAvatar(), holder.avatar);
                    } else {

                        bindUserInfo(message, !TextUtils.isEmpty(message.getFrom()) ? message.getFrom() : username, holder);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(photo)) {
                    // set user's avatar
                    EaseUserUtils.setUserAvatar(mContext, photo, holder.avatar);

                    if (!TextUtils.isEmpty(name)) {
                        EaseUserUtils.setUserNick(name, holder.name);
                    } else {
                        EaseUserUtils.setUserNick(user != null && !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : username, holder.name);
                    }
                } else {
                    if (user != null) {
                        EaseUserUtils.setUserNick(!TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : username, holder.name);
                        EaseUserUtils.setUserAvatar(mContext, user.getAvatar(), holder.avatar);
                    } else {
                        // The last message may be one we sent, whose attributes describe us. The
                        // latest received message is preferred, and the last message is used only
                        // when none exists.
                        message = EaseCommonUtils.getConversationUserMessage(conversation, EMMessage.Direct.RECEIVE);
                        bindUserInfo(message == null ? conversation.getLastMessage() : message, username, holder);
                    }
                }
            }
            // Single chats never show the mention marker.
            holder.motioned.setVisibility(View.GONE);
        }

        if (conversation.getUnreadMsgCount() > 0) {
            // show unread message count
            int unreadMsgCount = conversation.getUnreadMsgCount();
            // Display is capped: 5 shows "5", 150 shows "99+".
            String unreadMsg = unreadMsgCount > 99 ? "99+" : String.valueOf(unreadMsgCount);
            holder.unreadLabel.setText(unreadMsg);
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space, so the row layout does not shift.
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        // With no messages, the message, time and failure views are left as they were.
        if (conversation.getAllMsgCount() != 0) {
            // show the content of latest message
            EMMessage lastMessage = conversation.getLastMessage();
            String content = null;
            if (cvsListHelper != null) {
                content = cvsListHelper.onSetItemSecondaryText(lastMessage);
            }
            holder.message.setText(EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(lastMessage, (mContext))),
                    TextView.BufferType.SPANNABLE);

            // A non-null text from cvsListHelper replaces the digest set above.
            if (content != null) {
                holder.message.setText(content);
            }

            holder.time.setText(EaseCommonTimeUtils.getTimestampString(mContext, new Date(lastMessage.getMsgTime())));
            // The failure marker is shown only for our own messages whose send failed.
            if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                holder.msgState.setVisibility(View.VISIBLE);
            } else {
                holder.msgState.setVisibility(View.GONE);
            }
        }

        holder.removeButton.setOnClickListener(holder);

    }

    /**
     * Holds a row's views and serves as its remove button's listener. mPosition is refreshed in
     * bindView.
     */
    class ConversationViewHolder implements View.OnClickListener {

        int mPosition;
        TextView name;
        TextView unreadLabel;
        TextView message;
        TextView time;
        ImageView avatar;
        View msgState;
        RelativeLayout list_itease_layout;
        TextView motioned;
        Button removeButton;

        @Override
        public void onClick(View v) {

            removeConversation(mPosition);

        }
    }
}
