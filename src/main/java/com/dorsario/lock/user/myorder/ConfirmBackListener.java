/*
 * Back-press handler that asks before leaving: "continue" only closes the dialog, while "give up"
 * finishes the fragment's activity through FinishClickListener.
 */
package com.dorsario.lock.user.myorder;

import app.dialog.CommonDialog;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.tjjrj.R;

class ConfirmBackListener implements BackPressHandler {
    final UserBaseMaterialFragment fragment;

    ConfirmBackListener(UserBaseMaterialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPress() {
        CommonDialog dialog = new CommonDialog(fragment.getActivity());
        dialog.setTitle(R.string.alert);
        dialog.setMessage(R.string.detail_message);
        dialog.setOkButtonDismissing(R.string.contin, (v) -> dialog.dismiss());
        dialog.setCancelButton(R.string.give_up, new FinishClickListener(this));
        dialog.show();
        // Returns true right after showing the dialog, so leaving happens only from the give-up
        // button.
        return true;
    }
}
