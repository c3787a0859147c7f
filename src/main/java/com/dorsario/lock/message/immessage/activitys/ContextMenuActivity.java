/*
 * Long-press menu for one chat message. onCreate picks a menu layout from the message type and its
 * boolean attributes, then hides the forward button for chat rooms and money messages. Each button
 * handler returns a result code to the caller and closes the menu. A touch that reaches the
 * activity closes it without a result.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.dorsario.tjjrj.R;

/**
 * 长按消息对话框显示所有操作
 */
public class ContextMenuActivity extends EaseBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = (EMMessage) getIntent().getParcelableExtra("message");
        boolean isChatroom = getIntent().getBooleanExtra("ischatroom", false);
        switch (message.getType()){
            case TXT:

                // Video calls, voice calls and money messages use the location menu layout, big
                // expressions use the image layout, and other text uses the text layout.
                if (message.getBooleanAttribute("is_video_call",false) || message.getBooleanAttribute("is_voice_call",false)
                        || message.getBooleanAttribute("is_money_msg",false)){
                    setContentView(R.layout.em_context_menu_for_location);
                }else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    setContentView(R.layout.em_context_menu_for_image);
                }else {
                    setContentView(R.layout.em_context_menu_for_text);
                }

                break;
            case LOCATION:

                setContentView(R.layout.em_context_menu_for_location);
                break;
            case IMAGE:

                setContentView(R.layout.em_context_menu_for_image);
                break;
            case VOICE:

                setContentView(R.layout.em_context_menu_for_voice);
                break;
            case VIDEO:

                setContentView(R.layout.em_context_menu_for_video);
                break;
            // File messages reuse the location menu layout.
            case FILE:

                setContentView(R.layout.em_context_menu_for_location);
                break;
            // Other message types set no layout here.
            default:
                break;
        }
        
        //chat room and money messages cannot be forwarded
        if(isChatroom || message.getBooleanAttribute("is_money_msg",false)){
            View forward_btn = findViewById(R.id.forward);
            // findViewById returns null when the chosen layout has no view with this id, so the
            // check skips hiding in that case.
            if(forward_btn != null){
                forward_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Result code 1 means copy; delete and forward below use 2 and 3, and the caller tells the
     * action apart by this code.
     */
    public void copy(View view) {
        setResult(1);
        finish();
    }

    public void delete(View view) {
        setResult(2);
        finish();
    }

    public void forward(View view) {
        setResult(3);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no menu view consumes reach this method and close the menu with no result
        // set.
        finish();
        return true;
    }
}
