// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

/** The chat's input row: a text field, a send button and a hold-to-talk button. */
public class EaseChatInputMenu extends LinearLayout {
    private final EditText editText;
    private final Button sendButton;
    private final Button speakButton;
    private final LinearLayout extendMenuContainer;
    private ChatInputMenuListener listener;

    /**
     * Unlike EaseUI's input menu, which needs init() to build its emoji and extend menus, this
     * stub builds every view here and has no emoji panel, so onBigExpressionClicked is never
     * called.
     */
    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout primary = new LinearLayout(context);
        speakButton = new Button(context);
        speakButton.setText("\u6309\u4f4f\u8bf4\u8bdd");
        editText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("\u53d1\u9001");
        primary.addView(speakButton);
        primary.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        primary.addView(sendButton);
        addView(primary);
        extendMenuContainer = new LinearLayout(context);
        extendMenuContainer.setVisibility(GONE);
        addView(extendMenuContainer);
        sendButton.setOnClickListener(v -> {
            if (listener != null) {
                String text = editText.getText().toString();
                editText.setText("");
                listener.onSendMessage(text);
            }
        });
        speakButton.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        boolean onPressToSpeakBtnTouch(View v, android.view.MotionEvent event);
    }
}
