/*
 * Text watcher for the group red-packet amount field. It reads the owner fragment's count field,
 * flags, limits and views to check each edit and to show the total. beforeTextChanged clears any
 * earlier popup and red text. onTextChanged then checks the count, a zero amount, the minimum and
 * the per-person limit, in that order, and enables the send button only when every check passes.
 * afterTextChanged trims the raw text to at most five digits before the dot and two after it.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.util.PrefStore;
import app.strings.StringResourceIds;

/**
 * Only reads and writes fields and methods of the GroupPacketFragment passed in, so it can only be
 * used with that fragment.
 */
class GroupAmountTextWatcher implements TextWatcher {
    final GroupPacketFragment owner;

    GroupAmountTextWatcher(GroupPacketFragment owner) {
        this.owner = owner;
    }

    /**
     * Runs after each edit and removes one character past the allowed length. Deleting from the
     * Editable fires the watcher again, so the trimmed text is checked again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String string = s.toString();
        int dotIndex = string.indexOf(".");
        if (dotIndex < 0) {
            // With no dot, text of six or more characters loses its sixth character. For example,
            // typing "123456" becomes "12345".
            if (string.length() - 1 > 4) {
                s.delete(5, 6);
            }
            return;
        }
        int maxDecimals = 2;
        // Example: "1.234" has the dot at index 1 and three decimals, so delete(4, 5) removes the
        // "4" and leaves "1.23".
        if (string.length() - dotIndex - 1 > maxDecimals) {
            s.delete(dotIndex + 1 + maxDecimals, dotIndex + 2 + maxDecimals);
        }
    }

    /**
     * Clears the popup and colour state before every change, so each new value starts without the
     * previous error.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // 设置view的状态
        owner.hidePopup();
        owner.resetTextColors(owner.context);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text clears the total and disables sending. A lone "." cannot be parsed, so it
        // only disables sending.
        if (s.length() == 0) {
            owner.moneyView.setText("");
            owner.setPutButtonEnabled(false);
            owner.hidePopup();
        } else if (s.length() == 1 && s.toString().indexOf(".") == 0) {
            owner.setPutButtonEnabled(false);
            owner.hidePopup();
        } else {
            try {
                // Parsing errors from the amount or the count land in the NumberFormatException
                // handler at the end. An empty count field counts as 0.
                double input = Double.valueOf(s.toString()).doubleValue();
                int number = Integer
                        .valueOf(TextUtils.isEmpty(owner.moneyCountInput
                                .getText().toString().trim()) ? "0" : owner.moneyCountInput
                                .getText().toString().trim());

                // A count of 0 still shows the entered amount as the total, but it marks the count
                // red and stops before any amount check. The send button is left as it was.
                if (number == 0) {
                    // 数量为0的情况
                    owner.applyRedTextToCount();
                    owner.moneyView.setText(String.format(owner.getString(StringResourceIds.detail_money_sign), owner.formatMoney(input)));
                    owner.showPopupMessage(owner.context
                            .getString(StringResourceIds.tip_money_count_zero));
                    return;
                }
                owner.hidePopup();

                // The count is checked against the stored group maximum before any amount check,
                // so a too-large count is reported first.
                if (number > PrefStore.getInstance().getMaxGroupPacketCount()) {
                    // 超过单次红包的人数上限
                    owner.applyRedTextToCount();
                    owner.showPopupMessage(String.format(
                            owner.context
                                    .getString(StringResourceIds.tip_money_count_limit),
                            PrefStore.getInstance().getMaxGroupPacketCount() + ""));
                    return;
                }

                // 总额为0的情况
                int dotIndex = s.toString().indexOf(".");
                // A zero amount always ends with sending disabled. "0.00" is treated as an error,
                // while shorter zero forms such as "0.0" or "0" show the zero-amount text.
                if (input == 0) {
                    if (dotIndex >= 0 && s.length() > 2) {
                        String[] nums = s.toString().split("\\.");
                        if (nums.length == 2 && nums[1].equals("00")) {
                            owner.applyRedTextToAmount();
                            owner.showPopupMessage(owner.context
                                    .getString(StringResourceIds.input_transfer_error));
                            return;
                        } else {
                            owner.resetTextColors(owner.context);
                            owner.moneyView.setText(owner
                                    .getString(StringResourceIds.rp_str_amount_zero));
                        }
                    } else {
                        owner.resetTextColors(owner.context);
                        // When countDecimals reports 5 or more for a zero amount, the method
                        // returns before updating the total or disabling the button.
                        if (owner.countDecimals(s.toString()) >= 5)
                            return;
                        owner.moneyView.setText(owner
                                .getString(StringResourceIds.rp_str_amount_zero));
                    }
                    owner.setPutButtonEnabled(false);
                    return;
                }
                if (dotIndex < 0 && s.toString().startsWith("0") && input > 1
                        && owner.countDecimals(s.toString()) == 5) {
                    return;
                }

                // For a random packet the input is the total, so the per-person amount is input /
                // number. For example, 10 over 4 gives 2.5. Otherwise the input is already the
                // per-person amount.
                double money = input; // 红包单个人的金额
                if (owner.isRandom) {
                    // 随机红包的时候，输入的金额就是总金额
                    money = input / number;
                }
                // The per-person amount is checked first against feeRate, which is used as the
                // minimum, and then against limit.
                if (money < owner.feeRate) {
                    // 小于最小限额
                    owner.applyRedTextToAmount();
                    String tip = String.format(
                            owner.getString(StringResourceIds.input_money_limited_minimum),
                            owner.formatAmount(owner.feeRate));
                    owner.showPopupMessage(tip);
                    return;
                } else if (money > owner.limit) {

                    // 超过单个人的限额
                    owner.applyRedTextToAmount();
                    // Over the limit, the shown total is still the packet total: the input for
                    // random packets, and input × number for fixed ones (for example, 3 × 2 shows
                    // 6).
                    if (owner.isRandom) {
                        owner.moneyView.setText(String.format("\uffe5%s",
                                owner.formatMoney(input)));
                    } else {
                        owner.moneyView.setText(String.format("\uffe5%s",
                                owner.formatMoney(input * number)));
                    }
                    String tip = String
                            .format(owner.context
                                            .getString(StringResourceIds.input_money_limited),
                                    owner.formatAmount(owner.limit));
                    owner.showPopupMessage(tip);
                    return;
                }

                // Every check has passed at this point, so sending is enabled as long as the count
                // field has text.
                if (!TextUtils.isEmpty(owner.moneyCountInput.getText()
                        .toString())) {
                    owner.setPutButtonEnabled(true);
                }
                if (owner.isRandom) {
                    // 随机红包，显示的是总金额
                    owner.moneyView.setText(String.format("\uffe5%s",
                            owner.formatMoney(input)));
                } else {
                    owner.moneyView.setText(String.format("\uffe5%s",
                            owner.formatMoney(input * number)));
                }
                owner.hidePopup();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
