/*
 * Robolectric tests that start RPRedPacketActivity with an intent carrying a RedPacketInfo under
 * "red_packet_info" and a TokenData under "token_data", then inspect the fragment placed in
 * R.id.red_packet_fragment_container. Before each test the RedPacketClient singleton is
 * initialised with the application. One test checks that chat type 2 yields a GroupPacketFragment.
 * The other recreates the activity, as a rotation does, and counts the fragments sitting in that
 * container.
 */
package com.easemob.redpacketui.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorsario.tjjrj.R;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.ui.dialog.GroupPacketFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redpacket.api.RedPacketClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The send screen opened from a chat shows the form of the chat's type. */
@RunWith(RobolectricTestRunner.class)
public class RPRedPacketActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so the client is initialised before any activity is built.
        RedPacketClient.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Both a user and a group recipient are filled in, so chatType is the only value that differs
     * between calls.
     */
    private Intent intent(int chatType) {
        RedPacketInfo info = new RedPacketInfo();
        info.chatType = chatType;
        info.toUserId = "bob";
        info.toGroupId = "group-7";
        info.fromNickName = "Alice";
        TokenData token = new TokenData();
        token.appUserId = "alice";
        token.imUserId = "alice";
        token.imToken = "im-token";
        return new Intent(RuntimeEnvironment.getApplication(), RPRedPacketActivity.class)
                .putExtra("red_packet_info", info)
                .putExtra("token_data", token);
    }

    private Fragment open(int chatType) {
        // setup() takes the activity through create, start and resume before the container is
        // queried.
        RPRedPacketActivity activity = Robolectric.buildActivity(RPRedPacketActivity.class, intent(chatType)).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.red_packet_fragment_container);
    }

    @Test
    public void groupChatShowsGroupForm() {
        assertTrue(open(2) instanceof GroupPacketFragment);
    }

    @Test
    public void rotatedScreenShowsOneForm() {
        // recreate() destroys and rebuilds the activity as a configuration change does; a restored
        // fragment and a fresh one added again on create would both sit in the container, so a
        // count of 1 shows that only one form remains.
        RPRedPacketActivity activity = Robolectric.buildActivity(RPRedPacketActivity.class, intent(2)).setup().recreate().get();
        int forms = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment added to a container takes that container's id, so this counts forms and
            // skips any other fragment.
            if (fragment.getId() == R.id.red_packet_fragment_container) {
                forms++;
            }
        }
        assertEquals(1, forms);
    }
}
