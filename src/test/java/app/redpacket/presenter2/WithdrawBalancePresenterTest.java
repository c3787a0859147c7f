/*
 * Feeds WithdrawBalancePresenter.onCardLoaded with card and password states and records the view
 * calls. The test checks which status number names the missing step for each state. This test runs
 * without Robolectric.
 */
package app.redpacket.presenter2;

import com.easemob.redpacketsdk.bean.WithdrawInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.view.WithdrawDetailView;

import static org.junit.Assert.assertEquals;

/** Withdrawal needs a bound card and a pay password; otherwise the missing step is shown. */
public class WithdrawBalancePresenterTest {
    private final List<String> shown = new ArrayList<>();
    private WithdrawBalancePresenter presenter;

    @Before
    public void setUp() {
        presenter = new WithdrawBalancePresenter();
        presenter.attach(new WithdrawDetailView() {
            public void showBalance(String balance) { shown.add("balance " + balance); }
            public void showCardError(String m, String c) { shown.add("card error"); }
            public void showCheckStatus(int status) { shown.add("status " + status); }
            public void showWithdrawInfo(WithdrawInfo info) { shown.add("info"); }
            public void showWithdrawReady(WithdrawInfo info) { shown.add("ready " + info.bankName); }
            public void showMoneyError(String m, String c) { shown.add("money error"); }
        });
    }

    /**
     * isBindCard is an int here (0 or 1), unlike the boolean in PayInfo.
     */
    private void card(int bound, boolean pwd) {
        WithdrawInfo info = new WithdrawInfo();
        info.isBindCard = bound;
        info.isPayPwd = pwd;
        info.bankName = "ICBC";
        presenter.onCardLoaded(info);
    }

    @Test
    public void missingStepsAreNamed() {
        // The three states give three different statuses: no card and no password gives 9, no card
        // with a password gives 2, and a card without a password gives 8. No "ready" call is made
        // for any of them.
        card(0, false);
        card(0, true);
        card(1, false);
        assertEquals("[status 9, status 2, status 8]", shown.toString());
    }
}
