/*
 * Cancel listener for the key-selection dialog: cancelling reports failure code -1 with the no-key
 * message to OneKeyOpenDoorManager, which also clears its opening flag.
 */
package com.dorsario.lock.key.opendoor;

import android.content.DialogInterface;

import com.dorsario.tjjrj.R;

class CancelDialogListener implements DialogInterface.OnCancelListener {
  final SelectKeyDialogFragment fragment;

  CancelDialogListener(SelectKeyDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCancel(DialogInterface dialog) {
    OneKeyOpenDoorManager.getInstance(fragment.getActivity()).notifyFailure(-1, fragment.getString(R.string.no_select_key));
  }
}
