/*
 * Hides the network status view of the listener's activity, using INVISIBLE so the view keeps its
 * layout space.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.view.View;

class HideLabelRunnable implements Runnable {
  final CallStateListener holder;

  HideLabelRunnable(CallStateListener listener) {
    holder = listener;
  }

  @Override
  public void run() {
    holder.activity.networkStatusView.setVisibility(View.INVISIBLE);
  }
}
