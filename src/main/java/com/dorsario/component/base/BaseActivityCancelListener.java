/*
 * Dialog cancel listener that forwards the cancellation of any dialog it is registered on to
 * cancelTask of the activity it holds.
 */
package com.dorsario.component.base;

import android.content.DialogInterface;

class BaseActivityCancelListener implements DialogInterface.OnCancelListener {

    final BaseActivity activity;

    BaseActivityCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        activity.cancelTask();
    }
}
