/*
 * Orders (time, conversation) pairs by the Long in first, largest first, so conversations with the
 * latest message come first.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.util.Pair;

import com.hyphenate.chat.EMConversation;

import java.util.Comparator;

class ConversationTimeComparator implements Comparator<Pair<Long, EMConversation>> {

    final IMConversationListFragment listFragment;

    ConversationTimeComparator(IMConversationListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public int compare(Pair<Long, EMConversation> left, Pair<Long, EMConversation> right) {
        // equals compares the Long values themselves. Using == would compare boxed objects, which
        // are not shared for large timestamps.
        if (left.first.equals(right.first)) {
            return 0;
        }
        // Example: left 100, right 200 returns 1, so the pair with 200 sorts ahead of the one with
        // 100.
        if (right.first > left.first) {
            return 1;
        }
        return -1;
    }
}
