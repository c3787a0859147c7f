/*
 * Loads bank location and branch lists for a card-details form and saves the completed details.
 * loadCards, loadBankList and loadBranches each build a URL through RedPacketApi and share one
 * callback type. Every list, whichever request produced it, therefore arrives at onBankListLoaded,
 * and the view cannot tell the lists apart from the callback alone. updateCardInfo posts the
 * chosen branch details and reports only success or failure. Results that arrive after detachView
 * are discarded.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.BankBranchHelper;
import app.redpacket.api.BankCityHelper;
import app.redpacket.api.BankProvinceHelper;
import app.redpacket.api.CompleteCardHelper;
import redpacket.request.base.BaseJsonArrayHelper;
import redpacket.request.base.BaseJsonObjectHelper;
import app.util.RedPacketApi;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BankCardPresenter extends BasePresenter<BankCardPresenter.BankCardView> {

    /**
     * Province, city and type are handed to getBankBranches to build the query URL; this presenter
     * does not check them.
     */
    public void loadBranches(String province, String city, String type) {
        BaseJsonArrayHelper<ArrayList<BankInfo>> helper = new BankBranchHelper();
        helper.setCallback(new BankListCallback());
        helper.get(RedPacketApi.getInstance().getBankBranches(province, city, type));
    }

    /**
     * Copies five WithdrawInfo fields into form parameters, and the card is identified by
     * info.bankCardId. The response string is not passed to the view.
     */
    public void updateCardInfo(WithdrawInfo info) {
        BaseJsonObjectHelper<String> helper = new CompleteCardHelper();
        helper.setCallback(new UpdateCardCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("CardId", info.bankCardId);
        params.put("Province", info.province);
        params.put("City", info.city);
        params.put("BankBranchName", info.branchName);
        params.put("BankBranchCode", info.branchCode);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/update-card-info", params);
    }

    /**
     * Fetches the URL from getBankProvinces; the result goes to onBankListLoaded like the other
     * list requests.
     */
    public void loadCards() {
        BaseJsonArrayHelper<ArrayList<BankInfo>> helper = new BankProvinceHelper();
        helper.setCallback(new BankListCallback());
        helper.get(RedPacketApi.getInstance().getBankProvinces());
    }

    /**
     * The city argument is passed to getBankCities to build the URL.
     */
    public void loadBankList(String city) {
        BaseJsonArrayHelper<ArrayList<BankInfo>> helper = new BankCityHelper();
        helper.setCallback(new BankListCallback());
        helper.get(RedPacketApi.getInstance().getBankCities(city));
    }

    /**
     * Public inner class shared by all three list requests; a fresh instance is made for each
     * request.
     */
    public class BankListCallback implements Callback<ArrayList<BankInfo>> {

        public void notifyBankList(ArrayList<BankInfo> data) {
            if (isDetached()) {
                return;
            }

            view.onBankListLoaded(data);
        }

        @Override
        public void onSuccess(ArrayList<BankInfo> banks) {
            notifyBankList(banks);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onBankListError(errorCode, error);
        }
    }

    /**
     * notifyUpdateSuccess drops its data argument, since onUpdateSuccess takes no parameters.
     */
    public class UpdateCardCallback implements Callback<String> {

        public void notifyUpdateSuccess(String data) {
            if (isDetached()) {
                return;
            }

            view.onUpdateSuccess();
        }

        @Override
        public void onSuccess(String status) {
            notifyUpdateSuccess(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onUpdateError(errorCode, error);
        }
    }

    public interface BankCardView {
        void onUpdateSuccess();

        void onUpdateError(String errorCode, String error);

        void onBankListLoaded(ArrayList<BankInfo> banks);

        void onBankListError(String errorCode, String error);
    }
}
