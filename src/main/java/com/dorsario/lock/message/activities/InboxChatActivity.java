/*
 * Hosts the chat screen for one conversation. startChat puts a DBConversation into the launching
 * intent under "extra.conversation". The layout from getMainViewResId holds an InboxChatFragment,
 * and back presses go to that fragment first. The fragment is looked up only after super.onCreate,
 * and onBackPressed relies on that lookup.
 */
package com.dorsario.lock.message.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.message.fragments.InboxChatFragment;
import com.dorsario.tjjrj.R;

public class InboxChatActivity extends BaseFragmentActivity {

    private InboxChatFragment chatFragment;

    public static void startChat(DBConversation conversation, Context fromContext){
        Intent intent = new Intent(fromContext, InboxChatActivity.class);
        // Putting the conversation into an intent extra requires DBConversation to be Parcelable
        // or Serializable.
        intent.putExtra("extra.conversation", conversation);

        fromContext.startActivity(intent);
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_inbox_chat;
    }

    @Override
    public void onBackPressed(){
        // If the fragment consumes the back press, the activity stays open. Otherwise the default
        // back handling runs.
        if(chatFragment.handleBackPress()){
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of the name inside the base class's onCreate
        // already sees this value.
        mActivityName = "InboxChatActivity";
        super.onCreate(savedInstanceState);

        chatFragment = (InboxChatFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
    }
}
