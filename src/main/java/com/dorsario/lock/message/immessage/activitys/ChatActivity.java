/*
 * Chat screen for one conversation: startChat packs the user or group id and the chat type into an
 * intent, and onCreate hands all extras to a ChatFragment that does the chat work. The screen
 * closes when a user session event names the same user. A static reference points to the live
 * instance from onCreate until onDestroy.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.message.immessage.fragments.ChatFragment;
import com.dorsario.lock.message.immessage.fragments.EaseChatFragment;
import com.dorsario.lock.network.event.UserSessionEvent;
import com.dorsario.tjjrj.R;
import app.rx.AppSchedulers;

/**
 * 聊天页面
 */
public class ChatActivity extends EaseBaseActivity {

    public static ChatActivity currentInstance;
    private EaseChatFragment chatFragment;
    private final SubscribeHelper eventBus = new SubscribeHelper();
    String toChatUsername;


    /**
     * userId travels inside a Bundle and chatType as a direct extra; both end up in the extras
     * that onCreate passes to the fragment.
     */
    public static void startChat(Context context, String userId, int chatType) {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtras(b);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the fragment; super is not called, so the activity does not
        // close by itself here.
        chatFragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        currentInstance = this;
        //get user id or group id
        toChatUsername = getIntent().getStringExtra("userId");
        chatFragment = new ChatFragment();
        // pass parameters to chat fragment
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();

        // close the chat when a session event arrives for the user being chatted with
        eventBus.subscribe(UserSessionEvent.class, event -> {
            // TextUtils.isEmpty covers both null and empty ids, so such events are ignored.
            if (!TextUtils.isEmpty(event.getUserId()) && event.getUserId().equals(toChatUsername)) {
                finish();
            }
        }, AppSchedulers.getIoScheduler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unsubscribeEvent();
        currentInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // Same user: default handling keeps this screen. A different user: this screen finishes
        // and a new one starts with the new intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

}
