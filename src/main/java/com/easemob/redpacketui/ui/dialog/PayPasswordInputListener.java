/*
 * Acts on a completed PasswordPayDialog grid entry, then clears the grid and dismisses the dialog.
 */
package com.easemob.redpacketui.ui.dialog;

import app.view.RedPacketPayView;
import redpacket.core.sdk.util.CryptoUtil;
import app.util.PrefStore;

import com.easemob.redpacketui.gridpasswordview.GridPasswordView;

class PayPasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
	final PasswordPayDialog owner;
	
	PayPasswordInputListener (PasswordPayDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTextChanged(String text) {
	
	}
	
	@Override
	public void onInputFinish(String text) {
		// With payType 1, the entered text is an SMS code sent with payInfo and amount. Any other
		// payType treats it as the pay password stored on redPacketInfo, encrypted when isSha256
		// is true.
		if (owner.payInfo.payType == 1) {
			owner.payInfo.smsCode = text;
            ((RedPacketPayView) owner.presenter).sendPayment(owner.payInfo, owner.amount);
		} else {
			//直接支付
			if (PrefStore.getInstance().isSha256()) {
                owner.redPacketInfo.payPwd = CryptoUtil.encrypt(text);
			} else {
                owner.redPacketInfo.payPwd = text;
			}
			// A fromTag of 101 calls resendRedPacket; every other value calls sendRedPacket.
			if (owner.fromTag == 101) {
                ((RedPacketPayView) owner.presenter).resendRedPacket(owner.redPacketInfo);
			} else {
                ((RedPacketPayView) owner.presenter).sendRedPacket(owner.redPacketInfo);
			}
		}
		// Clearing runs right after the presenter call, whatever its outcome.
		owner.passwordView.clearPassword();
		owner.dismissDialog();
	}
}
