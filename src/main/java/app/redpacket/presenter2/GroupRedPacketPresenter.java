package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.ReceivePresenter;
import app.redpacket.presenter.ReceivePresenter.ReceiveView;
import app.view.OpenPacketResultView;
import app.view.RedPacketOpenView;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.Map;

public class GroupRedPacketPresenter extends BasePresenter<OpenPacketResultView> implements ReceiveView, RedPacketOpenView<OpenPacketResultView> {

    private ReceivePresenter groupRedPacketManager;
    private String groupMoneyType;

    public GroupRedPacketPresenter() {
        groupRedPacketManager = new ReceivePresenter();
        groupRedPacketManager.attachView(this);
    }

    @Override
    public void loadGroupInfo(RedPacketInfo info) {
        // Stored before the request starts. onReceiveFailed reads this value for 3013, so it must
        // already be set when that callback arrives.
        groupMoneyType = info.groupMoneyType;
        groupRedPacketManager.receiveRedPacket(info);
    }

    @Override
    public void onReceiveSucceeded(Map<String, String> map) {
        // A missing "ID" or "MyAmount" key is passed on as null.
        String transactionNo = map.get("ID");
        String amount = map.get("MyAmount");
        mView.showReceived(transactionNo, amount);
    }

    @Override
    public void onReceiveFailed(String code, String error) {
        // 3013 shows the over screen that matches "avg" or "rand". Any other type, or none, shows
        // nothing.
        if (code.equals("3013")) {
            if ("avg".equals(groupMoneyType)) {
                mView.showAvgPacketOver();
            } else if ("rand".equals(groupMoneyType)) {
                mView.showRandPacketOver();
            }
        } else {
            mView.showReceiveError(code, error);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        groupRedPacketManager.detachView();
    }
}
