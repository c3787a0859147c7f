/*
 * Checks how PayPresenter chooses a payment screen for a fixed amount of 50 from the wallet handed
 * to onWalletLoaded. Each view call is recorded as a string, and the tests read only the first
 * one.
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

import app.view.PayView;
import redpacket.api.RedPacketClient;

import static org.junit.Assert.assertEquals;

/** The recharge screen's choice of how an amount is paid, from the wallet the server sent. */
@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {
    private final List<String> shown = new ArrayList<>();
    private PayPresenter presenter;

    @Before
    public void setUp() {
        RedPacketClient.getInstance().init(RuntimeEnvironment.getApplication());
        presenter = new PayPresenter();
        presenter.attach(new PayView() {
            @Override
            public void showPayTypeChoice(int tipType, PayInfo payInfo) {
                shown.add("choice " + tipType);
            }

            @Override
            public void showUnboundPay(RedPacketInfo redPacketInfo, PayInfo payInfo) {
                shown.add("unbound " + redPacketInfo.redPacketAmount);
            }

            @Override
            public void showBankCardPay(RedPacketInfo redPacketInfo, PayInfo payInfo) {
                shown.add("card " + payInfo.bankCardId);
            }

            @Override
            public void showWalletError(String code, String message) {
                shown.add("error " + code);
            }
        });
        // Every test pays 50, so the limits built below are chosen around that amount.
        presenter.setAmount("50");
    }

    /**
     * Builds a wallet with one card per day limit, named card-0, card-1 and so on in order. The
     * limits are strings, as the presenter receives them.
     */
    private static PayInfo wallet(double singleRemain, boolean bound, String... dayLimits) {
        PayInfo info = new PayInfo();
        info.singleRemain = singleRemain;
        info.isBindCard = bound;
        info.bankInfoList = new ArrayList<>();
        for (int i = 0; i < dayLimits.length; i++) {
            PayTypeInfo card = new PayTypeInfo();
            card.bankCardId = "card-" + i;
            card.singleDayLimit = dayLimits[i];
            info.bankInfoList.add(card);
        }
        return info;
    }

    @Test
    public void firstCardWithEnoughDayLimitPays() {
        // card-0's limit of 20 is below 50 and card-1's limit of 200 covers it. The card chosen is
        // card-1, the first in list order that covers the amount.
        presenter.onWalletLoaded(wallet(1000, true, "20", "200"));
        assertEquals("card card-1", shown.get(0));
    }

    @Test
    public void amountAboveSingleQuotaOffersChoice() {
        // A single remaining quota of 10 is below 50, so choice 2 is offered even though the
        // card's limit of 200 would cover the amount.
        presenter.onWalletLoaded(wallet(10, true, "200"));
        assertEquals("choice 2", shown.get(0));
    }

    @Test
    public void noBoundCardAsksToBindOne() {
        // With no bound card, the unbound screen shows the amount 50.
        presenter.onWalletLoaded(wallet(1000, false));
        assertEquals("unbound 50", shown.get(0));
    }

    @Test
    public void noCardCoversAmountOffersChoice() {
        // Neither 20 nor 30 covers 50, so choice 0 is offered. The largest day limit, 30, is
        // written back onto the same PayInfo as maxJdAvailable.
        PayInfo info = wallet(1000, true, "20", "30");
        presenter.onWalletLoaded(info);
        assertEquals("choice 0", shown.get(0));
        assertEquals(30.0, info.maxJdAvailable, 0.001);
    }
}
