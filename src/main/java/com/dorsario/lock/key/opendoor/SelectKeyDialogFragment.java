/*
 * Dialog fragment that lists the keys passed in its arguments in a KeyListDialog for the user to
 * pick one. Cancelling reports a no-key failure to OneKeyOpenDoorManager, and a pick goes to
 * KeySelectCallback.
 */
package com.dorsario.lock.key.opendoor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.dialog.KeyListDialog;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectKeyDialogFragment extends DialogFragment {
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    final KeyListDialog dialog = new KeyListDialog(getActivity());

    return dialog;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final KeyListDialog dialog = (KeyListDialog) getDialog();
    dialog.setOnCancelListener(new CancelDialogListener(this));
    dialog.setClickListener(new KeySelectCallback(this, dialog));
    dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
    // Arguments must hold the key array under extra.key_bean.
    KeyBean[] keyBeen = (KeyBean[]) getArguments().getParcelableArray("extra.key_bean");
    List<KeyBean> remoteKeys = new ArrayList<>();
    List<KeyBean> normalKeys = new ArrayList<>();

    // Type 5 or 95 keys with a positive groupId go to the grouped remote list, sorted by
    // RemoteSortComparator; every other key is sorted by RssiComparator and goes to the adapter.
    // Example: type 95 with groupId 0 is a normal key.
    for (KeyBean key : keyBeen) {
      if (key.type == 5 || key.type == 95) {
        if (key.groupId > 0) {
          remoteKeys.add(key);
        } else {
          normalKeys.add(key);
        }
      } else {
        normalKeys.add(key);
      }
    }

    Collections.sort(remoteKeys, new KeyBean.RemoteSortComparator());
    Collections.sort(normalKeys, new KeyBean.RssiComparator());

    KeyListAdapter adapter = new KeyListAdapter(getContext());
    adapter.setKeys(normalKeys);

    dialog.updateKeys(new ArrayList<>(remoteKeys));
    dialog.refreshLayout(adapter);
    dialog.setKeyAdapter(adapter);
  }
}
