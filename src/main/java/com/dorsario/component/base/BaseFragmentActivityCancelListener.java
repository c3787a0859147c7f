/*
 * Cancel listener that turns the cancellation of the progress dialog shown by
 * BaseFragmentActivity.showProgress into a cancelTask call on that activity.
 */
package com.dorsario.component.base;

import android.content.DialogInterface;

class BaseFragmentActivityCancelListener implements DialogInterface.OnCancelListener {

    final BaseFragmentActivity activity;

    BaseFragmentActivityCancelListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        activity.cancelTask();
    }
}
