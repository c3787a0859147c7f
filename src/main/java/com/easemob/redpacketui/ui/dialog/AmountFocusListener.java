/*
 * Validates GroupPacketFragment's amount field when it loses focus. If the text is a lone "." or
 * parses to zero, the field turns red and an error popup appears.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.strings.StringResourceIds;

class AmountFocusListener implements View.OnFocusChangeListener {
    final GroupPacketFragment owner;

    AmountFocusListener(GroupPacketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String moneyStr = this.owner.moneyAmountInput.getText().toString();
            if (!TextUtils.isEmpty(moneyStr)) {
                // Length 1 with "." at index 0 means the text is exactly ".", which Double.valueOf
                // would reject, so it is flagged here before parsing.
                if (moneyStr.length() == 1 && moneyStr.indexOf(".") == 0) {
                    this.owner.applyRedTextToAmount();
                    this.owner.showPopupMessage(this.owner.context.getString(StringResourceIds.input_transfer_error));
                } else {
                    try {
                        // A value such as "0.00" parses to 0.0 and is flagged. Unparsable text
                        // such as "1.2.3" is only logged, with no popup.
                        if (Double.valueOf(moneyStr).doubleValue() == 0.0D) {
                            this.owner.applyRedTextToAmount();
                            this.owner.showPopupMessage(this.owner.context.getString(StringResourceIds.input_transfer_error));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
