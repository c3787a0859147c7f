/*
 * Adapter for one chat's messages, keyed by database id. getItemViewType splits messages by type
 * (0 text, 2 audio) and by whether the sender is the current user, and createHolder maps those
 * four view types to the text and audio send and receive binders. bindItem adds the avatar choice
 * and the timestamp rule on top of the base bind.
 */
package com.dorsario.lock.message.chatitem;

import android.content.Context;

import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.cell.CellBinder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseListAdapter<DBMessage> {

    private DBUser peerUser;
    private DBUser mOwner;

    public MessageAdapter(Context context, DBUser peerUser) {
        super(context);
        this.peerUser = peerUser;
        // Read once here; it supplies the avatar for rows that extend ReadStatusItem.
        this.mOwner = SessionHelper.getCurrentUser(context);
    }

    @Override
    public CellBinder<DBMessage> createHolder(int pos) {
        switch (getItemViewType(pos)) {
            case 0:
                return new ChatTextSendItem();
            case 1:
                return new ChatTextReceiveItem();
            case 2:
                return new SentAudioItem();
            case 3:
                return new ReceivedAudioItem();
            default:
                return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        DBMessage message = getItem(position);
        //根据不同的MessageType返回不同的ViewType
        switch (message.getMessageType()) {
            //text类型
            case 0:
                // The current user id is fetched on every call and must be non-null, since equals
                // is called on it.
                if (SessionHelper.getCurrentUserId(mInflater.getContext()).equals(message.getFromUserId())) {
                    //SEND_TEXT
                    return 0;
                } else {
                    //RECEIVE_TEXT
                    return 1;
                }

            //audio类型
            case 2:
                if (SessionHelper.getCurrentUserId(mInflater.getContext()).equals(message.getFromUserId())) {
                    //SEND_AUDIO
                    return 2;
                } else {
                    //RECEIVE_AUDIO
                    return 3;
                }
        }
        // Any other message type falls back to view type 0, the sent-text binder.
        return 0;
    }

    public void removeByIds(List<Long> messageDBIDs){
        if(mData == null){
            return;
        }
        if (messageDBIDs == null){
            return;
        }
        List<DBMessage> needRemovedDBMessage = new ArrayList<>();
        // For each id only the first message with that id is collected; ids with no match are
        // ignored.
        for (long messageDBID : messageDBIDs) {
            for (DBMessage dbMessage : mData) {
                if(messageDBID == dbMessage.getId()){
                    needRemovedDBMessage.add(dbMessage);
                    break;
                }
            }
        }
        removeAllData(needRemovedDBMessage);

    }

    @Override
    public String getKey(DBMessage obj) {
        return String.valueOf(obj.getId());
    }

    @Override
    protected void bindItem(CellBinder binder, DBMessage obj, int pos) {
        super.bindItem(binder, obj, pos);
        // Binders extending ReadStatusItem, such as SentAudioItem, show the owner's avatar; all
        // others show the peer's.
        if (binder instanceof ReadStatusItem) {
            ((ChatItemBase) binder).loadAvatar(mInflater.getContext(), mOwner, transformation);
        } else {
            ((ChatItemBase) binder).loadAvatar(mInflater.getContext(), peerUser, transformation);
        }
        // The timestamp rule compares with the message just above; row 0 passes null and so always
        // shows its time.
        if (pos > 0) {
            DBMessage preMsg = getItem(pos - 1);
            ((ChatItemBase) binder).showTime(mInflater.getContext(), preMsg, obj);
        } else {
            ((ChatItemBase) binder).showTime(mInflater.getContext(), null, obj);
        }

    }
}
