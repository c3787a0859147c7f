/*
 * Checks the single-chat amount field as it is edited. Before each change it hides the popup and
 * turns the field, labels and money text black again, which clears error colors from the last
 * pass. On each change it checks the amount against the owner's feeRate minimum and limit maximum,
 * then updates the money label, send button and popup. After each change it trims the text to the
 * allowed digit counts.
 */
package com.easemob.redpacketui.ui.dialog;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;

import app.strings.RedPacketColors;
import app.strings.StringResourceIds;

class SingleChatAmountTextWatcher implements TextWatcher {
    final SingleChatPacketFragment owner;

    SingleChatAmountTextWatcher(SingleChatPacketFragment fragment) {
        owner = fragment;
    }

    // keeps at most five integer digits, or two digits after the decimal point
    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        int dotIndex = text.indexOf(".");
        if (dotIndex < 0) {
            // Without a dot, text of six or more characters loses the character at index 5; for
            // example, "123456" becomes "12345".
            if (text.length() - 1 > 4) {
                editable.delete(5, 6);
            }
        } else if (text.length() - dotIndex - 1 > 2) {
            // For example, "1.234" has dotIndex = 1 and 5 - 1 - 1 = 3 > 2, so index 4 is deleted, leaving
            // "1.23".
            editable.delete(dotIndex + 3, dotIndex + 4);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        owner.dismissPopup();
        owner.amountEdit.setTextColor(ContextCompat.getColor(owner.context, RedPacketColors.rp_text_black));
        owner.amountLabel.setTextColor(ContextCompat.getColor(owner.context, RedPacketColors.rp_text_black));
        owner.unitLabel.setTextColor(ContextCompat.getColor(owner.context, RedPacketColors.rp_text_black));
        owner.moneyLabel.setTextColor(ContextCompat.getColor(owner.context, RedPacketColors.rp_text_black));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field clears the money label and falls through to disable the button and
        // hide the popup.
        if (s.length() == 0) {
            owner.moneyLabel.setText("");
        } else if (s.length() != 1 || s.toString().indexOf(".") != 0) {
            try {
                double amount = Double.valueOf(s.toString());
                int dotIndex = s.toString().indexOf(".");
                // Zero amounts: "0.00" splits into "0" and "00" and shows the error popup; "0.0"
                // shows the zero label with no popup; "0" takes the branch without a dot. In every
                // case the button ends up disabled.
                if (amount == 0.0D) {
                    if (dotIndex >= 0 && s.length() > 2) {
                        String[] parts = s.toString().split("\\.");
                        if (parts.length == 2 && parts[1].equals("00")) {
                            owner.moneyLabel.setText(owner.getString(StringResourceIds.rp_str_amount_zero));
                            owner.moneyLabel.setTextColor(owner.getResources().getColor(RedPacketColors.rp_text_black));
                            owner.setPutButtonEnabled(false);
                            owner.resetInputStyle();
                            owner.showPopupText(owner.titleBar, owner.popupMessage, owner.context.getString(StringResourceIds.input_transfer_error));
                            return;
                        }
                        owner.dismissPopup();
                        owner.moneyLabel.setText(owner.getString(StringResourceIds.rp_str_amount_zero));
                    } else {
                        owner.dismissPopup();
                        // When owner.countDecimals reports 5 or more, the method returns before
                        // the label or button change.
                        if (owner.countDecimals(s.toString()) >= 5) {
                            return;
                        }
                        owner.moneyLabel.setText(owner.getString(StringResourceIds.rp_str_amount_zero));
                    }
                    owner.setPutButtonEnabled(false);
                    return;
                }
                // Text with no dot that starts with "0", is above 1 and gets 5 from countDecimals
                // returns with no changes.
                if (dotIndex < 0 && s.toString().startsWith("0") && amount > 1.0D
                        && owner.countDecimals(s.toString()) == 5) {
                    return;
                }
                // Below the minimum, the money label text is left as it was and only turns the
                // light red color before the popup shows the formatted minimum.
                if (amount < owner.feeRate)
                {
                    owner.setPutButtonEnabled(false);
                    owner.resetInputStyle();
                    owner.moneyLabel.setTextColor(owner.getResources().getColor(RedPacketColors.rp_money_red_light));
                    String minimumTip = String.format(owner.getString(StringResourceIds.input_money_limited_minimum),
                            owner.formatMoney(owner.feeRate));
                    owner.showPopupText(owner.titleBar, owner.popupMessage, minimumTip);
                    return;
                }
                // Above the limit, the label still shows the typed amount, with the same fullwidth
                // yuan sign as elsewhere, while the popup states the limit.
                if (amount > owner.limit)
                {
                    owner.setPutButtonEnabled(false);
                    owner.resetInputStyle();
                    owner.moneyLabel.setText(String.format("\uFFE5%s", owner.formatAmount(amount)));
                    String limitTip = String.format(owner.context.getString(StringResourceIds.input_money_limited),
                            owner.formatMoney(owner.limit));
                    owner.showPopupText(owner.titleBar, owner.popupMessage, limitTip);
                    return;
                }
                // Reached only when the amount is nonzero and between feeRate and limit, inclusive
                // at both ends.
                owner.setPutButtonEnabled(true);
                owner.moneyLabel.setText(String.format("\uFFE5%s", owner.formatAmount(amount)));
                owner.dismissPopup();
                return;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
        }
        // Reached for empty text and for a lone ".", both of which disable sending.
        owner.setPutButtonEnabled(false);
        owner.dismissPopup();
    }
}
