/*
 * A chat list row for a sent text message, built on ReadStatusItem. After the base class binds,
 * the message text goes into tv_chatting_content, which getContentView also returns. getLayoutId
 * supplies the send layout, which must contain that view.
 */
package com.dorsario.lock.message.chatitem;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.tjjrj.R;

public class ChatTextSendItem extends ReadStatusItem {

    private TextView contentText;

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        contentText = (TextView) rootView.findViewById(R.id.tv_chatting_content);
    }

    @Override
    public View getContentView() {
        return contentText;
    }

    @Override
    public void bind(DBMessage message, int position, com.bumptech.glide.load.Transformation<Bitmap> bm) {

        // The ReadStatusItem binding runs first with the same arguments.
        super.bind(message, position, bm);
        contentText.setText(message.getText());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_text_send;
    }
}
