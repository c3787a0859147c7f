/*
 * Click handler that opens the key-apply record screen, using the activity that hosts the owning
 * KeyApplyMainFragment.
 */
package com.dorsario.lock.key;

import android.view.View;

class ApplyRecordClickListener implements View.OnClickListener {

    final KeyApplyMainFragment owner;

    ApplyRecordClickListener(KeyApplyMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeyApplyRecordFragment.start(owner.getActivity());
    }
}
