/*
 * Holds the conversation list, keyed by user id. Rows are ConversationCell subclasses whose remove
 * button asks the swipe list view to remove the row at the position it was last bound to.
 * insertConversations splices a batch in and then drops duplicate ids; mergeConversations updates
 * matching entries in place and appends new ones; sort orders the list with
 * ConversationTimeComparator. Of these mutators, only removeConversation calls
 * notifyDataSetChanged itself.
 */
package com.dorsario.lock.message.chatitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.message.ConversationTimeComparator;
import com.dorsario.lock.message.cell.CellBinder;
import com.dorsario.lock.message.cell.ConversationCell;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Conversation 列表的 Adapter.
 * mergeConversations()可以将传入的结果合并到现有数据
 */
public class ConversationAdapter extends BaseListAdapter<DBConversation> {

    private SwipeListView mListView;

    public ConversationAdapter(Context context, SwipeListView listView) {
        super(context);
        mListView = listView;
    }

    /**
     * Walks mData in order and keeps the first entry for each user id, so list position decides
     * which duplicate survives; mData is rebuilt in place rather than replaced by a new list.
     */
    private void removeDuplicates(List<DBConversation> dbConversations){
        try {
            List<DBConversation> tempDbConversationList = new ArrayList<>();
            Set<String> hashSet = new HashSet<>();
            for (DBConversation dbConversation : mData) {
                if(hashSet.add(getKey(dbConversation))){
                    tempDbConversationList.add(dbConversation);
                }else {
                    continue;
                }
            }
            mData.clear();
            mData.addAll(tempDbConversationList);
            tempDbConversationList.clear();

        }catch (Throwable e){

        }
    }

    @Override
    public CellBinder<DBConversation> createHolder(int pos) {
        return new ConversationItem();
    }

    public void insertConversations(int location, List<DBConversation> conversationList) {
        if (conversationList == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // Because the first occurrence wins, inserting at 0 lets the new entries replace old ones
        // with the same id, while inserting after them keeps the old ones. A location outside
        // 0..size makes addAll throw IndexOutOfBoundsException.
        mData.addAll(location, conversationList);
        removeDuplicates(mData);

    }

    public void removeConversation(String userId) {
        // Stops at the first entry whose key matches userId; an id not in the list removes nothing
        // but still notifies.
        for (int i = 0; i < mData.size(); i++) {
            DBConversation dbConversation = mData.get(i);
            if (TextUtils.equals(getKey(dbConversation), userId)) {
                mData.remove(dbConversation);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private final class ConversationItem extends ConversationCell implements
            View.OnClickListener {

        /**
         * Position from the last bind, read when the remove button is clicked.
         */
        private int mPosition;

        @Override
        protected void bindViews(View context) {
            super.bindViews(context);
            context.findViewById(R.id.btn_remove).setOnClickListener(this);
        }

        @Override
        public void bind(DBConversation obj, int pos,
                         Transformation<Bitmap> transformation) {
            mPosition = pos;
            super.bind(obj, pos, transformation);
        }

        @Override
        public void onClick(View v) {
            int pos = mPosition;
            mListView.removeItem(pos);
        }
    }

    public void sort() {
        if (mData != null) {
            Collections.sort(mData, new ConversationTimeComparator());
        }
    }

    /**
     * merge所有conversation
     * 比较原有集合与传入集合中conversation的key
     * 如果key相同,则更新数据
     * 如果key不同,则添加conversation
     */
    public void mergeConversations(List<DBConversation> conversationList) {
        if (conversationList == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }

        // Created only when needed; stays null if every incoming conversation already has a match.
        List<DBConversation> insertions = null;
        for (DBConversation dbConversation : conversationList) {
            boolean flag = false;
            // Linear scan for each incoming item; a match copies unread count, last message and
            // user onto the existing object, which keeps its list position.
            for (DBConversation s : mData) {
                if (TextUtils.equals(getKey(dbConversation), getKey(s))) {
                    flag = true;
                    s.setUnreadCount(dbConversation.getUnreadCount());
                    s.setLastMessage(dbConversation.getLastMessage());
                    s.setUser(dbConversation.getUser());
                    break;
                }
            }
            // 原有集合中找不到相同key时, 加入待插入列表
            if (!flag) {
                if (insertions == null) {
                    insertions = new ArrayList<>(conversationList.size());
                }
                insertions.add(dbConversation);
            }
        }
        if (insertions != null) {
            // New conversations go to the end in input order, and two unmatched entries with the
            // same id are both added; sort can be called afterwards to order by time.
            mData.addAll(insertions);
        }
    }

    @Override
    public String getKey(DBConversation obj) {
        return obj.getUserId();
    }
}
