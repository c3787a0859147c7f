/*
 * Checks the packet count field of GroupPacketFragment on every edit against the amount field. It
 * updates the fragment's packetCount, its warning popup, text colours, total money text and send
 * button. It reads and writes the fragment's fields directly. The amount is treated as the total
 * when isRandom is set and as the amount per packet otherwise.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import app.util.PrefStore;
import app.strings.StringResourceIds;

class GroupCountTextWatcher implements TextWatcher {
    final GroupPacketFragment fragment;

    GroupCountTextWatcher(GroupPacketFragment fragment) {
        this.fragment = fragment;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Colours are reset before each change, so only the warnings from the new value stay
        // highlighted.
        this.fragment.resetTextColors(this.fragment.context);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty count field counts as zero: the count turns red and a tip is shown.
        if (s.length() == 0) {
            this.fragment.applyRedTextToCount();
            this.fragment.showPopupMessage(this.fragment.context.getString(StringResourceIds.tip_money_count_zero));
            return;
        }
        try {
            String input = this.fragment.moneyAmountInput.getText().toString().trim();
            // An empty amount field is parsed as "0".
            String amountInput = TextUtils.isEmpty(input) ? "0" : this.fragment.moneyAmountInput.getText().toString().trim();
            double amount = Double.valueOf(amountInput).doubleValue();
            input = !TextUtils.isEmpty(s.toString().trim()) ? s.toString().trim() : "0";
            // Stored on the fragment before any range check, so the fragment always holds the last
            // count that parsed.
            this.fragment.packetCount = Integer.valueOf(input).intValue();
            if (this.fragment.packetCount == 0) {
                this.fragment.applyRedTextToCount();
                this.fragment.showPopupMessage(this.fragment.context.getString(StringResourceIds.tip_money_count_zero));
                return;
            }
            this.fragment.hidePopup();
            // The upper bound comes from PrefStore; going over it turns the count red and puts the
            // limit in the tip.
            if (this.fragment.packetCount > PrefStore.getInstance().getMaxGroupPacketCount()) {
                this.fragment.applyRedTextToCount();
                this.fragment.showPopupMessage(String.format(this.fragment.context.getString(StringResourceIds.tip_money_count_limit), new Object[]{"" + PrefStore.getInstance().getMaxGroupPacketCount()}));
            } else if (amount == 0.0d) {
                // With a zero amount the send button is disabled and no tip is shown, since the
                // popup was just hidden.
                this.fragment.setPutButtonEnabled(false);
            } else {
                double each = amount;
                if (this.fragment.isRandom) {
                    // Random mode splits the total, so 10 over 4 packets gives 2.5 each; in fixed
                    // mode the amount is already per packet.
                    each = amount / ((double) this.fragment.packetCount);
                }
                String tipMsg;
                // Each packet must be at least feeRate; otherwise the amount turns red and the
                // minimum is shown.
                if (each < this.fragment.feeRate) {
                    this.fragment.applyRedTextToAmount();
                    tipMsg = String.format(this.fragment.getString(StringResourceIds.input_money_limited_minimum), new Object[]{this.fragment.formatAmount(this.fragment.feeRate)});
                    this.fragment.showPopupMessage(tipMsg);
                } else if (each > this.fragment.limit) {
                    this.fragment.applyRedTextToAmount();
                    TextView textView = this.fragment.moneyView;
                    String str = "￥%s";
                    Object[] objArr;
                    if (this.fragment.isRandom) {
                        objArr = new Object[1];
                        objArr[0] = this.fragment.formatMoney(amount);
                        tipMsg = String.format(str, objArr);
                    } else {
                        objArr = new Object[1];
                        // Fixed mode shows count times amount, so 3 packets of 2.0 show 6.0.
                        objArr[0] = this.fragment.formatMoney(((double) this.fragment.packetCount) * amount);
                        tipMsg = String.format(str, objArr);
                    }
                    textView.setText(tipMsg);
                    tipMsg = String.format(this.fragment.context.getString(StringResourceIds.input_money_limited), new Object[]{this.fragment.formatAmount(this.fragment.limit)});
                    this.fragment.showPopupMessage(tipMsg);
                } else {
                    // The button is only enabled when the amount field has text.
                    if (!TextUtils.isEmpty(this.fragment.moneyAmountInput.getText().toString())) {
                        this.fragment.setPutButtonEnabled(true);
                    }
                    TextView textView = this.fragment.moneyView;
                    String str = "￥%s";
                    Object[] objArr;
                    if (this.fragment.isRandom) {
                        objArr = new Object[1];
                        objArr[0] = this.fragment.formatMoney(amount);
                        tipMsg = String.format(str, objArr);
                    } else {
                        objArr = new Object[1];
                        objArr[0] = this.fragment.formatMoney(((double) this.fragment.packetCount) * amount);
                        tipMsg = String.format(str, objArr);
                    }
                    textView.setText(tipMsg);
                    this.fragment.hidePopup();
                }
            }
        } catch (NumberFormatException e) {
            // Input that cannot be parsed, such as a count beyond the int range, leaves the UI as
            // far as it got before the failure.
            e.printStackTrace();
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
