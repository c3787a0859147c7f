/*
 * Hosts the bank-card binding flow. It reads an entry-point code, a charge amount and a bank list
 * from the launching intent, and on first creation puts a BindBankCardFragment built from them
 * into the container. The same bindFrom value picks both the page title and the text of the
 * give-up prompt, so the two switches group their cases the same way. Back presses follow mode:
 * they pop pushed fragments, ask whether to give up, or hand control to the fragment tagged
 * "set_pay_password".
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.util.PrefStore;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.dialog.BindBankCardFragment;
import com.easemob.redpacketui.ui.dialog.HintDialogFragment;
import com.easemob.redpacketui.ui.dialog.SetPayPasswordFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

public class RPBankCardActivity extends RPBaseActivity implements HintDialogFragment.OnHintActionListener {

    private RPTitleBar titleBar;
    /**
     * Entry-point code from the intent extra "bind_from_tag". When the extra is absent it is 1,
     * which falls to the default branch and gives the add-bank-card title and prompt.
     */
    private int bindFrom = 1;

    private ArrayList<BankInfo> bankList;

    // 0: normal back handling, 1: back button hidden, 2: back is handled by the set pay password page
    private int mode = 0;

    private String chargeAmount;

    /**
     * Must run after initViewsAndEvents, because titleBar is only assigned there. Only mode 1
     * hides the back area; every other value shows it.
     */
    public void setMode(int mode) {
        this.mode = mode;

        if (mode == 1) {
            titleBar.setLeftLayoutVisibility(View.GONE);
        } else {
            titleBar.setLeftLayoutVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState) {
        bindFrom = getIntent().getIntExtra("bind_from_tag", 1);
        chargeAmount = getIntent().getStringExtra("extra_charge_amount");
        bankList = getIntent().getParcelableArrayListExtra("extra_bank_list_info");
    }

    @Override
    protected int getContentViewLayoutId() {
        return RedPacketLayouts.rp_activity_bind_bankcard;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(ViewIds.bc_target_layout);
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected void onNetworkConnected(NetworkStatus.NetType type) {

    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        titleBar = (RPTitleBar) findViewById(ViewIds.bc_title_bar);
        if (TextUtils.isEmpty(PrefStore.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            String tempSubTitle = String.format(getString(StringResourceIds.subtitle_content), PrefStore.getInstance().getOwnerName());
            titleBar.setSubTitle(tempSubTitle);
        }
        setTitle(getTitleText());

        titleBar.setLeftLayoutClickListener(new BankCardBackClickListener(this));
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.bc_fragment_container, BindBankCardFragment.newInstance(bindFrom, chargeAmount, bankList), "bind_bank_card").commit();
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Maps bindFrom to the give-up prompt text. 3, 8 and 9 share the set-pay-password text, 4 and
     * 6 each have their own, and any other value, including the fallback 1, gets the add-bank-card
     * text. For example, bindFrom 4 gives give_up_recover_pwd.
     */
    public String getGiveUpText() {
        int contentRes;
        switch (bindFrom) {
            case 3:
            case 8:
            case 9:
                contentRes = StringResourceIds.give_up_set_pay_pwd;
                break;
            case 4:
                contentRes = StringResourceIds.give_up_recover_pwd;
                break;
            case 6:
                contentRes = StringResourceIds.give_up_verify_id;
                break;
            default:
                contentRes = StringResourceIds.give_up_add_bankcard;
                break;
        }

        return getString(contentRes);
    }

    /**
     * Uses the same grouping as getGiveUpText. For example, bindFrom 4 titles the page
     * title_forget_pay_pwd, while its prompt uses the recover-password text.
     */
    public String getTitleText() {
        int titleRes;
        switch (bindFrom) {
            case 3:
            case 8:
            case 9:
                titleRes = StringResourceIds.title_set_pay_pwd;
                break;
            case 4:
                titleRes = StringResourceIds.title_forget_pay_pwd;
                break;
            case 6:
                titleRes = StringResourceIds.title_verify_id;
                break;
            default:
                titleRes = StringResourceIds.title_add_bankcard;
                break;
        }

        return getString(titleRes);
    }


    /**
     * Confirming the give-up prompt closes the whole activity. Cancelling does nothing, so the
     * user stays on the current page.
     */
    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();

        // Mode 1 has no case here, so with the back area hidden a back press only hides the
        // keyboard.
        switch (mode) {
            case 0:
                // The title is reset before popping because a pushed fragment may have changed it
                // through setTitle. When only the base fragment is left, the user is asked to give
                // up instead.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    setTitle(getTitleText());
                    getSupportFragmentManager().popBackStack();
                } else {
                    HintDialogFragment dialog = HintDialogFragment.newInstance(getGiveUpText(), 102);
                    dialog.setListener(this);
                    dialog.show(getSupportFragmentManager(), "HintMessageDialog");
                }
                break;

            case 2:
                SetPayPasswordFragment setPayPasswordFragment = (SetPayPasswordFragment) getSupportFragmentManager().findFragmentByTag("set_pay_password");
                // In mode 2 nothing happens if no fragment carries the "set_pay_password" tag.
                if (setPayPasswordFragment != null) {
                    setPayPasswordFragment.back();
                }
                break;
        }
    }
}
