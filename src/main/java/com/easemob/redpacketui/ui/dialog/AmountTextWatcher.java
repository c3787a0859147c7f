/*
 * Watches the transfer amount field. It trims input to two decimal places and switches the
 * transfer button and tip message from the parsed value. beforeTextChanged hides any tip on every
 * edit. onTextChanged checks the new text against the dialog's minAmount and maxAmount.
 * afterTextChanged removes one extra decimal digit per call.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import app.strings.StringResourceIds;

class AmountTextWatcher implements TextWatcher {
	final TransferFragment dialog;
	
	AmountTextWatcher (TransferFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		//处理小数点位数
		String temp = s.toString();
		int posDot = temp.indexOf(".");
		//以.开头时最多保留两位小数
		if (posDot == 0 && temp.length() - 1 > 2) {
			// Example: ".123" has three digits after the dot, so delete(3, 4) drops the "3" and
			// leaves ".12". The deletion itself calls this watcher again with the shorter text.
			s.delete(posDot + 3, posDot + 4);
		}
		// No dot gives index -1, and a leading dot was handled above, so both cases stop here.
		if (posDot <= 0) return;
		if (temp.length() - posDot - 1 > 2) {
			// Example: "1.234" has its dot at 1 and three decimals, so delete(4, 5) drops the "4"
			// and leaves "1.23".
			s.delete(posDot + 2 + 1, posDot + 3 + 1);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		dialog.dismissTips();
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {//清空的情况
			dialog.transferButton.setEnabled(false); //按钮不可以点击
			dialog.dismissTips(); //隐藏提示
		} else if (s.length() == 1 && s.toString().indexOf(".") == 0) {//只有一个.输入
			dialog.transferButton.setEnabled(false);//按钮不可以点击
		} else {
			try {
				// Text that does not parse, such as "1.2.", lands in the catch and leaves the
				// button and tip as they were.
				double val = Double.valueOf(s.toString());
				if (val == 0) {//只有零的情况
					dialog.transferButton.setEnabled(false);//按钮不可以点击
					// A zero value always disables the button. The error tip appears only for
					// "0.00", ".00" or an eight-character zero such as "00000000"; shorter zeros
					// like "0" or "0.0" show nothing.
					if (s.toString().equals("0.00") || s.toString().equals(".00") || s.length() == 8) {//只有零的情况
						dialog.showTipAbove(dialog.titleBar, dialog.tipsText, dialog.context.getString(StringResourceIds.input_transfer_error));
					}
					return;
				} else if (val > 0) {
					// Below minAmount shows the generic input error. Above maxAmount shows the
					// input_transfer_limited template filled with the formatted maxAmount. Values
					// equal to either bound fall through and enable the button.
					if (val < dialog.minAmount) {
						dialog.transferButton.setEnabled(false);//按钮不可以点击
						dialog.showTipAbove(dialog.titleBar, dialog.tipsText, dialog.context.getString(StringResourceIds.input_transfer_error));
						return;
					} else if (val > dialog.maxAmount) {
						dialog.transferButton.setEnabled(false);//按钮不可以点击
						String template = dialog.context.getString(StringResourceIds.input_transfer_limited);
						String tips = String.format(template, dialog.formatMoney(dialog.maxAmount));
						dialog.showTipAbove(dialog.titleBar, dialog.tipsText, tips);
						return;
					}
				}
				dialog.transferButton.setEnabled(true);//按钮可以点击
				dialog.dismissTips(); //隐藏提示
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}
