/*
 * A click listener that finishes PostInboxMessageActivity. It is the exit-anyway button of the
 * dialog that onBackPressed shows when there is unsent input.
 */
package com.dorsario.lock.message.activities;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final PostInboxMessageActivity activity;

    ExitClickListener(PostInboxMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
