/*
 * Click handler that only shows a toast with the please_select_the_key string from the activity's
 * resources. It changes no state, so repeated clicks just repeat the prompt.
 */
package com.dorsario.lock.message.activities;

import android.view.View;

import app.common.ui.toast.ToastUtil;

import com.dorsario.tjjrj.R;

class SelectKeyClickListener implements View.OnClickListener {

    final PostInboxMessageActivity1 activity;

    SelectKeyClickListener(PostInboxMessageActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showToast(activity.getString(R.string.please_select_the_key), activity);
    }
}
