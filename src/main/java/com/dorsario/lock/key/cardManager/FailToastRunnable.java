/*
 * Runs on the UI thread when adding a card fails: it hides the add screen's progress indicator and
 * shows the card-failure toast from the string resources.
 */
package com.dorsario.lock.key.cardManager;

import app.common.ui.toast.ToastUtil;

import com.dorsario.tjjrj.R;

class FailToastRunnable implements Runnable {

    final KeyCardAddCallback callback;

    FailToastRunnable(KeyCardAddCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.keyCardAdd.dismissProgress();
        ToastUtil.showToast(callback.keyCardAdd.getString(R.string.key_menu_card_fail), callback.keyCardAdd.getContext());
    }
}
