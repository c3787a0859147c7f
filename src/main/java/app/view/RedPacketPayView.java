package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Presenter contract that also declares show methods. V is the attached view type. A qrCodeUrl
 * comes with both pay and bank results.
 */
public interface RedPacketPayView<V> extends Presenter<V> {

    //加载支付信息
    void loadPayInfo();

    //展示支付信息
    void showPayInfo(PayInfo payInfo, String qrCodeUrl);

    //展示银行支付
    void showBankPay(BankInfo bankInfo, String qrCodeUrl);

    //展示红包详细信息
    void showRedPacketDetail(RedPacketInfo redPacketInfo);

    //展示红包已支付
    void showRedPacketPayed(RedPacketInfo redPacketInfo);
}
