/*
 * A menu panel view that inflates its own layout and handles its delete item. Clicking delete
 * removes mMessage through MessageStore, and any click then dismisses mPPw when it is set and
 * showing. Both constructors run the same setup.
 */
package com.dorsario.lock.message.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.tjjrj.R;

/**
 * 聊天消息上下文菜单
 */
public class ChatPopMenuPanel extends LinearLayout implements View.OnClickListener {
    private PopupWindow mPPw;
    private DBMessage mMessage;

    public ChatPopMenuPanel(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ppw_chat_menu_panel, this, true);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tv_delete) {
            MessageStore.deleteMessage(mMessage);
        }
        // This runs for every click, not just delete, so the popup closes after any menu action.
        if (mPPw != null && mPPw.isShowing()) {
            mPPw.dismiss();
        }
    }

    public ChatPopMenuPanel(Context context, AttributeSet set) {
        super(context, set);
        setupViews(context);
    }

}
