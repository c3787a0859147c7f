/*
 * Base for chat rows that show a read or unread label taken from the message's isRead flag, where
 * any nonzero value counts as read. The full bind and a partial update of type "unread" both set
 * that label; other partial update types change nothing.
 */
package com.dorsario.lock.message.chatitem;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.tjjrj.R;

public abstract class ReadStatusItem extends ChatItemBase {

    protected TextView unreadCountView; 

    @Override
    public void bindViews(View context){
        super.bindViews(context);
        // Each layout used with this base must contain this view.
        unreadCountView = (TextView) context.findViewById(R.id.tv_chatting_unreadcount);
    }

    @Override
    public void bind(DBMessage msg, int pos, Transformation<Bitmap> transformation) {
        super.bind(msg, pos, transformation);
        if(msg.getIsRead() != 0){
            this.unreadCountView.setText(R.string.has_read);
        }else {
            this.unreadCountView.setText(R.string.unread);
        }
    }

    @Override
    public void bindPartial(DBMessage obj, String type, Transformation<Bitmap> transformation) {
        // Reached through BaseListAdapter.updateItem for rows on screen.
        switch (type){
            case "unread":
                if (obj.getIsRead() != 0) {
                    unreadCountView.setText(R.string.has_read);
                } else {
                    unreadCountView.setText(R.string.unread);
                }
                break;
            default:
                break;
        }
    }
}
