/*
 * Shows a call error on the network status view of the activity held by the CallStateListener.
 * ERROR_NO_DATA gets the no-call-data text, and every other error gets the network-unstable text.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.view.View;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.dorsario.tjjrj.R;

class CallErrorRunnable implements Runnable {
  final CallStateListener holder;
  final EMCallStateChangeListener.CallError error;

  CallErrorRunnable(CallStateListener listener, EMCallStateChangeListener.CallError error) {
    holder = listener;
    this.error = error;
  }

  @Override
  public void run() {
    // The label is made visible before its text is set; HideLabelRunnable is what sets it back to
    // invisible.
    holder.activity.networkStatusView.setVisibility(View.VISIBLE);
    if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
      holder.activity.networkStatusView.setText(R.string.no_call_data);
    } else {
      holder.activity.networkStatusView.setText(R.string.network_unstable);
    }
  }
}
