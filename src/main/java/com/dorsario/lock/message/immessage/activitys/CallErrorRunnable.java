package com.dorsario.lock.message.immessage.activitys;

import android.view.View;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.dorsario.tjjrj.R;

/**
 * Shows the status label with a specific text for ERROR_NO_DATA. Every other error gets the
 * generic unstable-network text.
 */
class CallErrorRunnable implements Runnable {
  final CallStateListener holder;
  final EMCallStateChangeListener.CallError error;

  CallErrorRunnable(CallStateListener h, EMCallStateChangeListener.CallError e) {
    holder = h;
    error = e;
  }

  @Override
  public void run() {
    holder.this$0.networkStatusView.setVisibility(View.VISIBLE);
    if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
      holder.this$0.networkStatusView.setText(R.string.no_call_data);
    } else {
      holder.this$0.networkStatusView.setText(R.string.network_unstable);
    }
  }
}
