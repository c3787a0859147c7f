package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Presenter contract that opens (receives) a packet.
 */
public interface RedPacketOpenView<V> extends Presenter<V> {

    //显示打开红包页面
    void loadGroupInfo(RedPacketInfo redPacketInfo);

}
