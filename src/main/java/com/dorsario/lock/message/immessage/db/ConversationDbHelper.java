package com.dorsario.lock.message.immessage.db;

import android.content.Context;

import com.dorsario.lock.database.DatabaseManager;

/**
 * The app's own records of an IM conversation: the peer's cached profile (DBIMUser, keyed by the
 * conversation id). Deleting the conversation drops them with it.
 */
public class ConversationDbHelper {

    private final Context context;

    public ConversationDbHelper(Context context) {
        this.context = context;
    }

    public void deleteConversation(String conversationId) {
        DatabaseManager.getInstance(context).getImUserDao().deleteByKey(conversationId);
    }
}
