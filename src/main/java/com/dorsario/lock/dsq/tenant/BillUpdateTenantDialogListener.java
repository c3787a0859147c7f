/*
 * On a fee-type pick, stores the chosen entry's id as the fragment's feeType, shows its name, and
 * empties the amount field. tenantList must hold the same entries, in the same order, as the
 * dialog's items.
 */
package com.dorsario.lock.dsq.tenant;

import android.content.DialogInterface;

import com.dorsario.lock.dsq.bean.TennantTypeBean;

import java.util.ArrayList;

class BillUpdateTenantDialogListener implements DialogInterface.OnClickListener {
    final BillUpdateFragment billUpdateFragment;
    final ArrayList tenantList;

    BillUpdateTenantDialogListener(BillUpdateFragment fragment, ArrayList list) {
        this.billUpdateFragment = fragment;
        this.tenantList = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is BUTTON_POSITIVE; it is ignored so that it is never used as a list index.
        if (which == -1) {
            return;
        }

        billUpdateFragment.feeType = ((TennantTypeBean)this.tenantList.get(which)).id;
        billUpdateFragment.binding.payTypeText.setText(((TennantTypeBean)this.tenantList.get(which)).name);
        billUpdateFragment.binding.amountEdit.setText("");
    }
}
