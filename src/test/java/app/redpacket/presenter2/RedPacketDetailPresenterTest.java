/*
 * Loads a packet into RedPacketDetailPresenter, then feeds it record maps or an error and records
 * which view was shown, so the choice between one card, the list and the error can be checked in
 * order.
 */
package app.redpacket.presenter2;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.view.ShareDataView;
import redpacket.api.RedPacketClient;

import static org.junit.Assert.assertEquals;

/** A packet's detail: single chats and the receiver's share of an equal group packet show one card, the rest the list. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDetailPresenterTest {
    private final List<String> shown = new ArrayList<>();
    private RedPacketDetailPresenter presenter;

    @Before
    public void setUp() {
        RedPacketClient.getInstance().init(RuntimeEnvironment.getApplication());
        presenter = new RedPacketDetailPresenter();
        presenter.attach(new ShareDataView() {
            public void showShareDataError(String code, String message) { shown.add("error " + code); }
            public void showShareRedPacket(RedPacketInfo info) { shown.add("single " + info.toNickName + " " + info.redPacketAmount); }
            public void showShareData(HashMap<String, Object> map, String direct, String nick, String avatar) {
                shown.add("list " + direct + " " + ((List<?>) map.get("list")).size());
            }
        });
    }

    /**
     * A map in the shape the presenter reads, with a "head" entry and a "list" of rows. Every row
     * has the nick "bob", so a card showing "me" must come from the loaded packet rather than the
     * rows.
     */
    private static HashMap<String, Object> records(String... amounts) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("head", new RedPacketInfo());
        ArrayList<RedPacketInfo> list = new ArrayList<>();
        for (String amount : amounts) {
            RedPacketInfo row = new RedPacketInfo();
            row.toNickName = "bob";
            row.redPacketAmount = amount;
            list.add(row);
        }
        data.put("list", list);
        return data;
    }

    private void load(int chatType, String direct, String type) {
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = "rp-5";
        info.chatType = chatType;
        info.moneyMsgDirect = direct;
        info.groupMoneyType = type;
        info.toNickName = "me";
        // Each load uses a new packet whose own nick is "me" and whose amount is never set.
        presenter.loadDetail(info, 0, 12);
    }

    @Test
    public void groupPacketsChooseCardOrList() {
        // A group chat (chatType 2) received as an equal ("avg") packet shows a single card. The
        // expected text "me null" shows that the card uses the loaded packet, not the two records.
        load(2, "RECEIVE", "avg");
        presenter.onRecordsLoaded(records("1.00", "1.00"));
        // A sent random packet shows the list instead, with the direction and the count of 2 rows.
        load(2, "SEND", "rand");
        presenter.onRecordsLoaded(records("0.50", "1.50"));
        // The error goes straight to the error view with its code, regardless of the packet loaded
        // before.
        presenter.onRecordsError("1001", "offline");
        assertEquals("[single me null, list SEND 2, error 1001]", shown.toString());
    }
}
