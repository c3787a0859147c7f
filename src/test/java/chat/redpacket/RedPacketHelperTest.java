package chat.redpacket;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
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
    public void sentPacketBecomesChatMessageWithItsId() {
        EMClient.getInstance().login("alice", "pw", null);
        Intent data = new Intent()
                .putExtra("money_greeting", "Happy new year")
                .putExtra("ID", "rp-1")
                .putExtra("money_receiver_id", "bob")
                .putExtra("red_packet_type", "member");

        EMMessage message = RedPacketHelper.createRedPacketMessage(RuntimeEnvironment.getApplication(), data, "bob");
        EMClient.getInstance().chatManager().sendMessage(message);

        assertTrue(message.getBooleanAttribute("is_money_msg", false));
        assertEquals("rp-1", message.getStringAttribute("ID", null));
        assertEquals("member", message.getStringAttribute("money_type_special", null));
        assertEquals("bob", message.getStringAttribute("special_money_receiver_id", null));
        EMClient.getInstance().login("bob", "pw", null);
        EMConversation withAlice = EMClient.getInstance().chatManager().getConversation("alice");
        assertEquals("rp-1", withAlice.getLastMessage().getStringAttribute("ID", null));
    }

    @Test
    public void receiptIsKeptOnlyBySponsor() {
        EMClient.getInstance().login("alice", "pw", null);
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.setTo("alice");
        cmd.setAttribute("money_sender", "Alice");
        cmd.setAttribute("money_receiver", "Bob");
        cmd.setAttribute("money_sender_id", "alice");
        cmd.setAttribute("money_receiver_id", "bob");
        cmd.setAttribute("money_from_group_id", "group-7");

        RedPacketHelper.saveRedPacketNotice(cmd);
        EMMessage receipt = EMClient.getInstance().chatManager().getConversation("group-7").getLastMessage();
        assertEquals("Bob", receipt.getStringAttribute("money_receiver", null));
        assertTrue(receipt.getBooleanAttribute("is_open_money_msg", false));

        EMClient.getInstance().login("carol", "pw", null);
        RedPacketHelper.saveRedPacketNotice(cmd);
        assertNull(EMClient.getInstance().chatManager().getConversation("group-7"));
    }
}
