package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Presenter contract for red packet details. showEmpty carries no data.
 */
public interface RedPacketDetailView<V> extends Presenter<V> {

    //显示红包详情页
    void showDetail(RedPacketInfo redPacketInfo);

    //显示拆开的领取的红包
    void showOpened(RedPacketInfo hasRedPacket);

    //显示领取的红包
    void showReceived(RedPacketInfo noRedPacket);

    //显示发出去的红包
    void showSent(RedPacketInfo sentRedPacket);

    void showEmpty();
}
