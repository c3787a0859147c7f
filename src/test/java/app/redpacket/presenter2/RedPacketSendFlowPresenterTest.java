/*
 * Drives RedPacketSendFlowPresenter through transfer results and a wallet choice. Only the view
 * calls for password pay, sent, transferred and transfer error are recorded, and each test
 * compares those strings in order.
 */
package app.redpacket.presenter2;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.view.RedPacketSendView;
import redpacket.api.RedPacketClient;

import static org.junit.Assert.assertEquals;

/** A failed transfer tells whether the money was already paid (and kept as change) or not. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketSendFlowPresenterTest {
    private final List<String> shown = new ArrayList<>();
    private RedPacketSendFlowPresenter presenter;

    @Before
    public void setUp() {
        RedPacketClient.getInstance().init(RuntimeEnvironment.getApplication());
        presenter = new RedPacketSendFlowPresenter();
        presenter.attach(new RedPacketSendView() {
            public void showPwdPay(RedPacketInfo r, PayInfo p) { shown.add("password pay " + p.payType); }
            public void showDirectPay(RedPacketInfo r, PayInfo p) { }
            public void showNoPayAvailable(RedPacketInfo r, PayInfo p, int tag) { }
            public void showPayLimit(int type, PayInfo p) { }
            public void showToast(String code, String message) { }
            public void showServiceError(String billRef, String phone) { }
            public void showRedPacketResult(String id) { shown.add("sent " + id); }
            public void showTransferResult(String time) { shown.add("transferred " + time); }
            public void showAuthError(int type, String message) { }
            public void showSendError(int type, String message) { }
            public void showTransferError(int type, String message) { shown.add(type + " " + message); }
        });
    }

    /**
     * Every transfer is for 20.00, and only the trade number changes between calls. That amount
     * appears in the "kept as change" message below.
     */
    private void transfer(String tradeNo) {
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketAmount = "20.00";
        info.tradeNo = tradeNo;
        presenter.startTransfer(info);
    }

    @Test
    public void transferDoneIsShownOnce() {
        transfer("t-1");
        // Only the first success reaches the view. The second success, with an empty time, adds
        // nothing to the recorded calls.
        presenter.onTransferSucceeded("2026-12-15 10:00");
        presenter.onTransferSucceeded("");
        assertEquals("[transferred 2026-12-15 10:00]", shown.toString());
    }

    @Test
    public void failureSaysWhetherMoneyWentToChange() {
        // With an empty trade number the failure is type 11, whose text says the transfer failed
        // and nothing more.
        transfer("");
        presenter.onTransferFailed("9999", "timeout");
        transfer("t-2");
        // With a trade number the failure is type 9, whose text says the 20.00 paid was put into
        // change. So the trade number decides which of the two texts is shown.
        presenter.onTransferFailed("9999", "timeout");
        assertEquals("11 网络异常，转账发送失败，请稍后重试。", shown.get(0));
        assertEquals("9 网络异常，转账发送失败。支付的20.00元已存入零钱，可下次发送时使用。", shown.get(1));
    }

    @Test
    public void changePaysWhenNoCardCoversTheAmount() {
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketAmount = "50.00";
        // A balance of 100 and a single quota of 200 both cover 50, but the only card's day limit
        // of 20 does not. With a password set, a password pay with payType 0 is expected and
        // nothing else.
        presenter.startPay(info);
        PayInfo wallet = new PayInfo();
        wallet.balance = 100;
        wallet.singleRemain = 200;
        wallet.hasPwd = true;
        wallet.isBindCard = true;
        PayTypeInfo card = new PayTypeInfo();
        card.singleDayLimit = "20";
        wallet.bankInfoList = new ArrayList<>(List.of(card));
        presenter.onWalletLoaded(wallet);
        assertEquals("[password pay 0]", shown.toString());
    }
}
