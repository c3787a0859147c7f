package rp.core.ui.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Told when a bank card was bound from a pay dialog, with the pay info that now holds it.
 */
public interface AddBankCardCallback {
    void onBankCardBound(RedPacketInfo redPacketInfo, PayInfo payInfo);
}
