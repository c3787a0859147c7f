package com.dorsario.lock.message.cell;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.message.MessageBuilder;
import com.dorsario.tjjrj.R;

/**
 * A single instance keeps the views of the last row it created, so createView must run before bind
 * or bindPartial.
 */
public class ConversationCell extends CellBinder<DBConversation> {
    private TextView mUserName;
    private ImageView avatarView;
    private TextView timeView;
    private TextView mContent;
    private TextView unreadView;

    protected void bindViews(View parentView) {
        avatarView = (ImageView) parentView.findViewById(R.id.iv_user_avatar);
        mUserName = (TextView) parentView.findViewById(R.id.tv_user_name);
        timeView = (TextView) parentView.findViewById(R.id.tv_time);
        mContent = (TextView) parentView.findViewById(R.id.tv_content);
        unreadView = (TextView) parentView.findViewById(R.id.tv_unread);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null parent, so the parent argument is ignored and the root's XML layout
        // params are not applied.
        View convertView = inflater.inflate(R.layout.item_swipe_msg_session, null);
        bindViews(convertView);
        return convertView;
    }

    @Override
    public void bind(DBConversation conversation, int position, Transformation<Bitmap> transformation) {
        DBUser userInfo = conversation.getUser();
        // With no user, the name and avatar keep whatever they last showed.
        if (userInfo != null) {
            mUserName.setText(MessageStore.getDisplayName(userInfo));
            DrawableTypeRequest<String> request = Glide.with(avatarView.getContext()).load(userInfo.getAvatar());
            request.bitmapTransform(transformation);
            request.placeholder(R.drawable.default_avatar);
            request.error(R.drawable.default_avatar);
            request.into(avatarView);
        }

        // A zero or negative count hides the badge with GONE, so it takes no space.
        int unreadCount = conversation.getUnreadCount();
        if (unreadCount > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(String.valueOf(unreadCount));
        } else {
            unreadView.setVisibility(View.GONE);
        }

        DBMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            // The create time is in seconds and the formatter takes milliseconds; 1000L forces
            // long arithmetic, e.g. 1500 becomes 1500000.
            timeView.setText(TimeFormatUtils.formatRelativeTime(timeView.getContext(),
                    lastMessage.getCreateTime() * 1000L, false));
            mContent.setText(MessageBuilder.getMessageDisplayText(lastMessage, mContent.getContext()));
        }
    }

    @Override
    public void bindPartial(DBConversation conv, String payload, Transformation<Bitmap> transformation) {
        // Only the "unread" payload is handled and any other does nothing. A null payload throws
        // NullPointerException in a string switch.
        switch (payload) {
            case "unread":
                int unreadCount = conv.getUnreadCount();
                if (unreadCount > 0) {
                    unreadView.setVisibility(View.VISIBLE);
                    unreadView.setText(String.valueOf(unreadCount));
                } else {
                    unreadView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
