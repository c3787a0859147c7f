/*
 * Shows one password digit briefly and then masks it. setTextContent stores and displays the
 * digit, then starts a thread that sleeps 150 ms and sends an empty message through a WeakHandler.
 * handleMessage then replaces the text with "*" and passes the stored content to the listener.
 * Empty content clears the text and starts no delay, so no callback follows.
 */
package com.dorsario.lock.setting.securitysetting.number.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import app.lib.core.handler.WeakHandler;

public class PasswordTextView extends TextView implements WeakHandler.Callback {


    private final String maskChar = "*";
    private String content = "";

    public PasswordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextContent() {
        return content;
    }

    @Override
    public void handleMessage(Message msg) {
        // If content was emptied during the 150 ms wait, neither the mask nor the callback
        // happens.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        setText(maskChar);
        if (textChangedListener != null) {
            textChangedListener.onTextChanged(content);
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged(String textContent);
    }

    private OnTextChangedListener textChangedListener;

    public void setOnTextChangedListener(OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setTextContent(String textContent) {

        content = textContent;
        // Each non-empty value starts its own delay thread, so two quick calls lead to two
        // callbacks.
        if (!TextUtils.isEmpty(textContent)) {
            setText(textContent);
            new Thread(new ResetTask()).start();
        } else {
            setText("");
        }
    }

    private WeakHandler delayHandler = new WeakHandler(this);

    private class ResetTask implements Runnable {
        @Override
        public void run() {
            try {
                // An interruption is only printed; the message is still sent, just without the
                // full delay.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            delayHandler.sendEmptyMessage(0);
        }
    }
}
