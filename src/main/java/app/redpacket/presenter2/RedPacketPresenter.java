/*
 * Receives red packets and reports events through an owned RedPacketReceivePresenter, which
 * reports back to this object. A successful receipt arrives as a string map, and its ID, MyAmount
 * and LandingPage entries are read out and shown. A failure shows the error code and message.
 * Detaching this presenter also detaches the inner one.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.RedPacketReceivePresenter;
import app.view.ReceiveResultView;
import app.view.RedPacketPresenterView;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.Map;

/**
 * Bridges RedPacketReceivePresenter results to a ReceiveResultView. It acts both as the receiver's view and
 * as a presenter.
 */
public class RedPacketPresenter extends BasePresenter<ReceiveResultView> implements RedPacketReceivePresenter.RedPacketReceiveView,
        RedPacketPresenterView<ReceiveResultView> {

    private RedPacketReceivePresenter redPacketReceivePresenter = new RedPacketReceivePresenter();



    public RedPacketPresenter() {
        // Callbacks call mView, so a ReceiveResultView must be attached before any request is made.
        redPacketReceivePresenter.attachView(this);
    }

    @Override
    public void reportEvent(String ID, String LandingPage) {
        // Both strings are forwarded as given.
        redPacketReceivePresenter.reportEvent(ID, LandingPage);
    }

    //领取红包
    @Override
    public void receiveRedPacket(RedPacketInfo redPacketInfo) {
        redPacketReceivePresenter.receiveRedPacket(redPacketInfo);
    }



    @Override
    public void onReceiveSuccess(Map<String, String> info) {
        // The keys are case-sensitive, and an absent key yields null, which reaches the view
        // unchanged.
        String ID = info.get("ID");
        String MyAmount = info.get("MyAmount");
        String LandingPage = info.get("LandingPage");
        mView.showInfo(ID, MyAmount, LandingPage);
    }

    @Override
    public void onReceiveError(String errorCode, String errorMessage) {

        mView.showMessage(errorCode, errorMessage);
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        // Detached whatever the flag is, once the base class has handled mView.
        redPacketReceivePresenter.detachView();
    }


}
