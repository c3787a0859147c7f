/*
 * Drives GroupRedPacketPresenter with a packet type and a failure code, and records each view call
 * as a string so the order and kind of screens can be compared.
 */
package app.redpacket.presenter2;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.view.OpenPacketResultView;
import redpacket.api.RedPacketClient;

import static org.junit.Assert.assertEquals;

/** Opening a packet: the server's answer decides between the amount, "all taken" and an error. */
@RunWith(RobolectricTestRunner.class)
public class GroupRedPacketPresenterTest {
    private final List<String> shown = new ArrayList<>();
    private GroupRedPacketPresenter presenter;

    @Before
    public void setUp() {
        RedPacketClient.getInstance().init(RuntimeEnvironment.getApplication());
        presenter = new GroupRedPacketPresenter();
        presenter.attach(new OpenPacketResultView() {
            public void showReceived(String id, String amount) { shown.add("received " + id + " " + amount); }
            public void showAvgPacketOver() { shown.add("avg over"); }
            public void showRandPacketOver() { shown.add("rand over"); }
            public void showReceiveError(String code, String message) { shown.add("error " + code); }
        });
    }

    /**
     * Every failure below follows a loadGroupInfo with a packet of its own type. The presenter's
     * choice of screen therefore rests on the type that was loaded last.
     */
    private void open(String type) {
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = "rp-9";
        info.groupMoneyType = type;
        presenter.loadGroupInfo(info);
    }

    @Test
    public void allTakenDependsOnPacketType() {
        open("avg");
        // With the same code 3013, the screen chosen depends on the type: "avg" gives the
        // equal-split screen and "rand" gives the random one.
        presenter.onReceiveFailed("3013", "taken");
        open("rand");
        presenter.onReceiveFailed("3013", "taken");
        open("rand");
        // A different code, 3014, gives the generic error screen with that code, even for a "rand"
        // packet.
        presenter.onReceiveFailed("3014", "expired");
        assertEquals("[avg over, rand over, error 3014]", shown.toString());
    }

    @Test
    public void allTakenWithoutPacketTypeShowsNoOverScreen() {
        open(null);
        // With no type loaded, code 3013 produces no view call at all, not even an error screen.
        presenter.onReceiveFailed("3013", "taken");
        assertEquals("[]", shown.toString());
    }
}
