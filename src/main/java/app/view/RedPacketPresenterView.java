/*
 * Presenter contract to report an event and to receive a red packet.
 */
package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

public interface RedPacketPresenterView<V> extends Presenter<V> {

    //记录数据上报
    void reportEvent(String action, String target);

    //领取红包
    void receiveRedPacket(RedPacketInfo redPacketInfo);

}
