/*
 * Handles a pick from the fee-type dialog: the chosen option from typeOptions replaces the whole
 * list, the adapter is refilled and reattached, and the total resets to 0.00.
 */
package com.dorsario.lock.dsq.tenant;

import android.content.DialogInterface;

class BillAddTenantDialogListener implements DialogInterface.OnClickListener {
    final BillAddFragment billAddFragment;

    BillAddTenantDialogListener(BillAddFragment fragment) {
        this.billAddFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; that click changes nothing, while a list item's
        // index selects the option.
        if (which == -1) {
            return;
        }

        billAddFragment.list.clear();
        billAddFragment.list.add(billAddFragment.typeOptions.get(which));
        billAddFragment.adapter.replaceData(billAddFragment.list);
        billAddFragment.binding.listView.setAdapter(billAddFragment.adapter);
        billAddFragment.binding.tvTotal.setText("0.00");
    }
}
