/*
 * Holds the text input of an inbox message post screen. It inflates the layout, focuses the
 * content field, opens the keyboard and gives the host the trimmed content. The host can set a
 * minimum height and a time value, and setting the time makes the host activity refresh its send
 * button.
 */
package com.dorsario.lock.message.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.helper.KeyboardUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.message.activities.PostInboxMessageActivity;
import com.dorsario.tjjrj.R;

public class PostTextInboxMsgFragment extends BaseFragment {
    private int minHeight;

    private EditText contentEditText;
    private long lastTime;

    public EditText getContentEditText() {
        return contentEditText;
    }

    public String getContent() {
        return contentEditText.getText().toString().trim();
    }

    public long getLastTime() {
        return lastTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_inbox_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentEditText = (EditText) view.findViewById(R.id.et_content);
        // Applies a minimum height that was set before the view existed.
        contentEditText.setMinHeight(this.minHeight);
        contentEditText.addTextChangedListener(new ContentTextWatcher(this));
        contentEditText.requestFocus();

        KeyboardUtils.showKeyboard(getActivity(), contentEditText);
    }

    /**
     * The host must be a PostInboxMessageActivity, or the cast fails. updateSendButton runs on
     * every call, even when the value is unchanged.
     */
    public void setLastTime(long seconds) {
        lastTime = seconds;
        ((PostInboxMessageActivity) getActivity()).updateSendButton();
    }

    /**
     * Works before or after onViewCreated: the value is stored for that method and is also applied
     * at once if the field already exists.
     */
    public void setMinHeight(int h) {
        if (contentEditText != null) {
            contentEditText.setMinHeight(h);
        }

        minHeight = h;
    }
}
