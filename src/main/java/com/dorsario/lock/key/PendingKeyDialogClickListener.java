/*
 * Performs the same steps as KeyDialogClickListener: it stores the key and house on the fragment,
 * then opens a KeyOptionDialog for the selected key with the owner flag and keeps it in
 * mKeyDialog.
 */
package com.dorsario.lock.key;

import android.view.View;

import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;

class PendingKeyDialogClickListener implements View.OnClickListener {
    final KeyManageFragment keyManageFragment;
    final KeyBean keyBean;
    final HouseBean houseBean;
    final boolean owner;

    PendingKeyDialogClickListener(KeyManageFragment keyManageFragment, KeyBean keyBean, HouseBean houseBean, boolean owner) {
        this.keyManageFragment = keyManageFragment;
        this.keyBean = keyBean;
        this.houseBean = houseBean;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        keyManageFragment.mSelectedKey = keyBean;
        keyManageFragment.mHouseBean = houseBean;
                // The dialog reads mSelectedKey, so the two assignments above must come first.
                keyManageFragment.mKeyDialog = new KeyOptionDialog(keyManageFragment.getActivity(),0, keyManageFragment, keyManageFragment.mSelectedKey,owner);
                keyManageFragment.mKeyDialog.show();
    }
}
