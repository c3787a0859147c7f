package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Presenter contract whose only extra method shows the result of opening a packet.
 */
public interface RedPacketOpenView<V> extends Presenter<V> {

    //显示打开红包页面
    void loadGroupInfo(RedPacketInfo redPacketInfo);

}
