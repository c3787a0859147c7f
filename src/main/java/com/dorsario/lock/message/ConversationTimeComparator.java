/*
 * Orders conversations newest first by the last message time that MessageStore reports; equal
 * times tie. For example, comparing 500 against 300 gives a difference of 200 and returns -1, so
 * the conversation at 500 sorts first.
 */
package com.dorsario.lock.message;

import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBConversation;

import java.util.Comparator;

public class ConversationTimeComparator implements Comparator<DBConversation> {

    @Override
    public int compare(DBConversation conv1, DBConversation conv2) {
        long time1 = MessageStore.getLastMessageTime(conv1);
        long time2 = MessageStore.getLastMessageTime(conv2);

        long diff = time1 - time2;
        if (diff < 0) {
            return 1;
        }
        if (diff > 0) {
            return -1;
        }

        return 0;
    }

}
