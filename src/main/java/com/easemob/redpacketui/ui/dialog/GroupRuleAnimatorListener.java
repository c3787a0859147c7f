/*
 * Runs when GroupPacketFragment's rule-switch animation ends. It converts the amount field between
 * per-packet and total, then sets labels, icon, tip and switch text for the mode in isRandom. The
 * conversion treats isRandom as the mode being switched to.
 */
package com.easemob.redpacketui.ui.dialog;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.strings.StringResourceIds;

class GroupRuleAnimatorListener implements Animator.AnimatorListener {
    final GroupPacketFragment fragment;

    GroupRuleAnimatorListener(GroupPacketFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        String inputMoney = this.fragment.moneyAmountInput.getText().toString();
        String inputCount = this.fragment.moneyCountInput.getText().toString();
        // The amount is only converted when both fields have text.
        if (!(TextUtils.isEmpty(inputMoney) || TextUtils.isEmpty(inputCount))) {
            double totalAmount = Double.valueOf(inputMoney).doubleValue();
            int totalCount = Integer.valueOf(inputCount).intValue();
            // A count of 0 is taken as 1, so the amount stays as it is and no division by zero
            // happens.
            if (totalCount == 0) {
                totalCount = 1;
            }
            // For example, 4 packets of 2.5 become a total of 10 when switching to random, and 10
            // over 4 becomes 2.5 each when switching back.
            this.fragment.moneyAmountInput.setText(this.fragment.formatMoney(this.fragment.isRandom ? ((double) totalCount) * totalAmount : totalAmount / ((double) totalCount)));
        }
        TextView textView;
        Context applicationContext;
        int stringId;
        // Random mode labels the amount as a total and shows the random icon; fixed mode labels it
        // per packet and hides the icon.
        if (this.fragment.isRandom) {
            this.fragment.totalMoneyView.setText(this.fragment.context.getString(StringResourceIds.group_money_total));
            this.fragment.randomIcon.setVisibility(View.VISIBLE);
            this.fragment.typeInfoView.setText(this.fragment.context.getString(StringResourceIds.group_rule_tips_random));
            textView = this.fragment.changeTypeView;
            applicationContext = this.fragment.context;
            stringId = StringResourceIds.group_change_normal;
        } else {
            this.fragment.totalMoneyView.setText(this.fragment.context.getString(StringResourceIds.group_money_every));
            this.fragment.randomIcon.setVisibility(View.GONE);
            this.fragment.typeInfoView.setText(this.fragment.context.getString(StringResourceIds.group_rule_tips_normal));
            textView = this.fragment.changeTypeView;
            applicationContext = this.fragment.context;
            stringId = StringResourceIds.group_change_random;
        }
        // The switch text always names the other mode.
        textView.setText(applicationContext.getString(stringId));
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
