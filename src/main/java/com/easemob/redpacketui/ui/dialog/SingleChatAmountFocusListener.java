/*
 * When the amount field loses focus, flags an amount that is just "." or parses to zero. It shows
 * the zero-amount label, disables the send button, resets the input style and shows an error popup
 * on the owning fragment.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.strings.StringResourceIds;

class SingleChatAmountFocusListener implements android.view.View.OnFocusChangeListener {
    final SingleChatPacketFragment owner;

    SingleChatAmountFocusListener(SingleChatPacketFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String amount = owner.amountEdit.getText().toString();
            if (!TextUtils.isEmpty(amount)) {
                // A lone "." is handled before parsing because Double.valueOf(".") throws
                // NumberFormatException.
                if (amount.length() == 1 && amount.indexOf(".") == 0) {
                    owner.moneyLabel.setText(owner.getString(StringResourceIds.rp_str_amount_zero));
                    owner.setPutButtonEnabled(false);
                    owner.resetInputStyle();
                    owner.showPopupText(owner.titleBar, owner.popupMessage, owner.context.getString(StringResourceIds.input_transfer_error));
                } else {
                    try {
                        // For example, "0.00" parses to 0.0 and is flagged, while "0.01" is left
                        // alone.
                        if (Double.valueOf(amount).doubleValue() == 0.0D) {
                            owner.moneyLabel.setText(owner.getString(StringResourceIds.rp_str_amount_zero));
                            owner.setPutButtonEnabled(false);
                            owner.resetInputStyle();
                            owner.showPopupText(owner.titleBar, owner.popupMessage, owner.context.getString(StringResourceIds.input_transfer_error));
                        }
                    } catch (NumberFormatException e) {
                        // Text that cannot be parsed is only logged, with no change to the UI.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
