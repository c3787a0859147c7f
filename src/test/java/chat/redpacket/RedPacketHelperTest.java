/*
 * Checks that saving a red packet notice from a CMD message writes a receipt into the group
 * conversation when the logged-in user matches the message's money_sender_id. Saving the same
 * message under another login stores nothing.
 */
package chat.redpacket;


import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RedPacketHelperTest {

    @Test
    public void receiptIsKeptOnlyBySponsor() {
        EMClient.getInstance().login("alice", "pw", null);
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.setTo("alice");
        cmd.setAttribute("money_sender", "Alice");
        cmd.setAttribute("money_receiver", "Bob");
        cmd.setAttribute("money_sender_id", "alice");
        cmd.setAttribute("money_receiver_id", "bob");
        // The group id picks the conversation that receives the receipt, which is why the lookups
        // below use "group-7".
        cmd.setAttribute("money_from_group_id", "group-7");

        // The receipt is the conversation's last message, and it carries the receiver name and the
        // opened flag.
        RedPacketHelper.saveRedPacketNotice(cmd);
        EMMessage receipt = EMClient.getInstance().chatManager().getConversation("group-7").getLastMessage();
        assertEquals("Bob", receipt.getStringAttribute("money_receiver", null));
        assertTrue(receipt.getBooleanAttribute("is_open_money_msg", false));

        // carol is neither the sender nor the receiver id, so the second save must leave "group-7"
        // with no conversation at all.
        EMClient.getInstance().login("carol", "pw", null);
        RedPacketHelper.saveRedPacketNotice(cmd);
        assertNull(EMClient.getInstance().chatManager().getConversation("group-7"));
    }
}
