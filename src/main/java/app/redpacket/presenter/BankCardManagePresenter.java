/*
 * Drives a bank-card management screen. removeCard posts a card id and loadCardList fetches the
 * card list, each through a fresh helper with its own callback. The callbacks are inner classes,
 * so they read the presenter's current view field when a result arrives, not the view that was
 * present when the request was made. Each callback checks isDetached first, so a result that
 * arrives after detachView is dropped instead of calling a method on a null view.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.CardListHelper;
import app.redpacket.api.RemoveCardHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankCardManagePresenter extends BasePresenter<BankCardManagePresenter.CardManageView> {

    /**
     * A new helper and callback are made per call, so overlapping removals share no state. The id
     * goes into the CardId form field as given.
     */
    public void removeCard(String cardId) {
        BaseJsonObjectHelper<String> helper = new RemoveCardHelper();
        helper.setCallback(new RemoveCardCallback());
        Map<String, String> params = new HashMap<>();
        params.put("CardId", cardId);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/remove-card", params);
    }

    /**
     * GET with no parameters; the parsed list reaches onCardsLoaded unchanged.
     */
    public void loadCardList() {
        BaseJsonObjectHelper<ArrayList<BankInfo>> helper = new CardListHelper();
        helper.setCallback(new CardsCallback());
        helper.get("https://rpv2.easemob.com/api/hongbao/payment/cards");
    }

    /**
     * Success and error paths both stop when detached. On success the server's status string is
     * passed through as the data argument of onRemoveCardSuccess.
     */
    private class RemoveCardCallback implements Callback<String> {

        public void dispatchRemoveCard(String data) {
            if (isDetached()) {
                return;
            }

            view.onRemoveCardSuccess(data);
        }

        @Override
        public void onSuccess(String status) {
            dispatchRemoveCard(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onRemoveCardError(errorCode, error);
        }
    }

    /**
     * Mirrors RemoveCardCallback for the list request, forwarding either the list or the error
     * code and message.
     */
    private class CardsCallback implements Callback<ArrayList<BankInfo>> {

        public void dispatchCards(ArrayList<BankInfo> data) {
            if (isDetached()) {
                return;
            }

            view.onCardsLoaded(data);
        }

        @Override
        public void onSuccess(ArrayList<BankInfo> status) {
            dispatchCards(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onCardsLoadError(errorCode, error);
        }
    }

    public interface CardManageView {
        void onRemoveCardSuccess(String data);

        void onRemoveCardError(String errorCode, String error);

        void onCardsLoaded(ArrayList<BankInfo> data);

        void onCardsLoadError(String errorCode, String error);
    }
}
