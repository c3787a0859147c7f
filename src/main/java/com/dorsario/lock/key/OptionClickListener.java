/*
 * Maps a tapped row in KeyOptionDialog to its KeyOption by position, reports that option's type
 * and cmd to the dialog's listener, then dismisses the dialog.
 */
package com.dorsario.lock.key;

import android.view.View;
import android.widget.AdapterView;

class OptionClickListener implements AdapterView.OnItemClickListener {

    final KeyOptionDialog keyOptionDialog;

    OptionClickListener(KeyOptionDialog dialog) {
        keyOptionDialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyOptionDialog.KeyOption option = keyOptionDialog.options.get(position);

        keyOptionDialog.mListener.onOptionSelected(option.type, option.cmd);
        keyOptionDialog.dismiss();
    }
}
