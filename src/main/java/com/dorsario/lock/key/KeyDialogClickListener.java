/*
 * On click, makes this listener's key and house the fragment's current selection, then opens a
 * KeyOptionDialog for that key with the owner flag and keeps the dialog in mKeyDialog.
 */
package com.dorsario.lock.key;

import android.view.View;

import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;

class KeyDialogClickListener implements View.OnClickListener {
    final KeyManageFragment keyManageFragment;
    final KeyBean keyBean;
    final HouseBean houseBean;
    final boolean owner;

    KeyDialogClickListener(KeyManageFragment keyManageFragment, KeyBean keyBean, HouseBean houseBean, boolean owner) {
        this.keyManageFragment = keyManageFragment;
        this.keyBean = keyBean;
        this.houseBean = houseBean;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        keyManageFragment.mSelectedKey = keyBean;
        keyManageFragment.mHouseBean = houseBean;
        // The dialog is built after the selection is set, because it is given mSelectedKey.
        keyManageFragment.mKeyDialog = new KeyOptionDialog(keyManageFragment.getActivity(),0, keyManageFragment, keyManageFragment.mSelectedKey,owner);
        keyManageFragment.mKeyDialog.show();
    }
}
