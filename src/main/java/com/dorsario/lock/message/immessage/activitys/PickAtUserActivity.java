/*
 * Lets the user pick one member of an IM group to mention. It reads the group from the client's
 * group manager, lists the member names and returns the tapped name to the caller, closing at
 * once.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.ui.EaseBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members of the group "groupId" except the current user; the tapped one goes back as
 * the result's "username".
 */
public class PickAtUserActivity extends EaseBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getIntent().getStringExtra("groupId"));
        final List<String> members = new ArrayList<>();
        // An unknown group id gives an empty list, so nothing can be picked. remove takes out the
        // first entry equal to the current user's name and leaves the list unchanged if there is
        // none.
        if (group != null) {
            members.addAll(group.getMembers());
            members.remove(EMClient.getInstance().getCurrentUser());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The click position indexes the same list the adapter shows, so the returned name is
            // the tapped row.
            setResult(RESULT_OK, new Intent().putExtra("username", members.get(position)));
            finish();
        });
        setContentView(listView);
    }
}
