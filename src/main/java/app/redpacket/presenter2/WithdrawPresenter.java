/*
 * Loads bank names, branches and the user's cards through an owned BankCardPresenter, and all of
 * them come back through one list callback. Each load stores its request type, and
 * onBankListLoaded uses the last stored type to choose how the list is shown. Card info updates
 * are forwarded separately and report their own success or error.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.BankCardPresenter;
import app.view.BankListView;
import app.view.WithdrawView;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;

import java.util.ArrayList;

public class WithdrawPresenter extends BasePresenter<BankListView> implements BankCardPresenter.BankCardView,
        WithdrawView<BankListView> {

    private BankCardPresenter bankCardPresenter = new BankCardPresenter();

    /**
     * The last request type passed in. Values 266, 276, 286 and 296 select the handling in
     * onBankListLoaded, and other values show nothing.
     */
    private int requestType;


    public WithdrawPresenter() {
        bankCardPresenter.attachView(this);
    }

    //加载银行列表
    @Override
    public void loadBankList(String presetName, int requestType) {
        bankCardPresenter.loadBankList(presetName);
        this.requestType = requestType;
    }

    //按请求类型分发加载到的银行数据
    @Override
    public void onBankListLoaded(ArrayList<BankInfo> bankList) {
        int size = bankList.size();
        // An empty list shows nothing, whatever the request type.
        if (size > 0) {
            if (requestType == 266) {
                //不做处理

            } else if (requestType == 296) {
                //分行列表：去掉名称中公共的公司前缀
                String presetCityName = "";
                // The prefix is taken from the first entry only.
                String branchName = bankList.get(0).branchName;
                if (branchName.contains("公司")) {
                    int index = branchName.indexOf("公司");
                    // index + 2 is the end of the two-character marker. For example, "ABC公司XYZ"
                    // gives index 3 and the prefix "ABC公司", while a name that ends in the marker
                    // gives an empty prefix.
                    if (branchName.length() > index + 2) {
                        presetCityName = branchName.substring(0, index + 2);
                    } else {
                        presetCityName = "";
                    }
                    for (int i = 0; i < bankList.size(); i++) {
                        // String.replace removes every occurrence of the prefix, not only a
                        // leading one, and an empty prefix leaves the names unchanged.
                        bankList.get(i).branchName = bankList.get(i).branchName.replace(presetCityName, "");
                    }
                }
                // If the first name has no marker, the list is shown untrimmed with an empty
                // prefix.
                mView.showBranches(bankList, presetCityName);

            } else if (requestType == 276) {
                mView.showCardList(bankList);

                //显示银行名称列表
            } else if (requestType == 286) {
                mView.showBankList(bankList);
            }
        }
    }

    //加载卡片列表
    @Override
    public void loadCards(int requestType) {
        bankCardPresenter.loadCards();
        this.requestType = requestType;
    }

    //加载分行信息
    @Override
    public void loadBranches(String province, String city, String presetName, int requestType) {
        bankCardPresenter.loadBranches(province, city, presetName);
        this.requestType = requestType;
    }

    @Override
    public void updateCardInfo(WithdrawInfo withdrawInfo) {
        bankCardPresenter.updateCardInfo(withdrawInfo);
    }

    @Override
    public void onUpdateSuccess() {
        mView.showUpdateSuccess();
    }

    @Override
    public void onUpdateError(String errorCode, String errorMessage) {
        mView.showUpdateError(errorCode, errorMessage);
    }

    @Override
    public void onBankListError(String errorCode, String errorMessage) {
        mView.showError(errorCode, errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        bankCardPresenter.detachView();
    }
}
