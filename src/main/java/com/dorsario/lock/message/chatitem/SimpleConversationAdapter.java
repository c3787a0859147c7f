/*
 * Plain conversation adapter that binds every row with a ConversationCell and one avatar
 * transformation made at construction. Recycled views reuse the holder stored in the view tag;
 * there is no key cache, so rows are refreshed only through getView.
 */
package com.dorsario.lock.message.chatitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.Transformation;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.message.cell.ConversationCell;

/**
 * 轻量级的conversation adapter
 */
public class SimpleConversationAdapter extends ListAdapter<DBConversation> {

    private LayoutInflater mInflater;
    private Transformation<Bitmap> transformation;

    public SimpleConversationAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        transformation = new chat.redpacket.AvatarTransformation(context);
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        ConversationCell holder;
        if (v == null) {
            holder = new ConversationCell();
            v = holder.createView(mInflater, parent);
            v.setTag(holder);
        } else {
            holder = (ConversationCell) v.getTag();
        }
        DBConversation obj = getItem(pos);
        // Rebinds the whole row each time, including on recycle.
        holder.bind(obj, pos, transformation);
        return v;

    }
}
