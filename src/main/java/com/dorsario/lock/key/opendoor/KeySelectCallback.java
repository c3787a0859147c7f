/*
 * Bridges a key list dialog to the one-tap door opener: clicking a key starts opening the door
 * with that key, then closes the dialog.
 */
package com.dorsario.lock.key.opendoor;

import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.dialog.KeyListDialog;

/**
 * 钥匙选择器回调
 */
class KeySelectCallback implements KeyListDialog.OnKeyClickListener {
    final SelectKeyDialogFragment fragment;
    final KeyListDialog dialog;

    KeySelectCallback(SelectKeyDialogFragment fragment, KeyListDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onKeyClick(KeyBean bean) {
        // getActivity() returns null once the fragment is detached, so this relies on the fragment
        // still being attached when a key is clicked.
        OneKeyOpenDoorManager.getInstance(fragment.getActivity()).startOpen(bean);
        dialog.dismiss();
    }
}
