/*
 * Broadcast receiver bound to one BleTestFragment: it logs every broadcast it receives together
 * with the fragment's running flag, and while that flag is set it asks the fragment to schedule
 * another connection attempt.
 */
package com.dorsario.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ReconnectReceiver extends BroadcastReceiver {
  final BleTestFragment fragment;

  ReconnectReceiver(BleTestFragment bleTestActivity) {
    this.fragment = bleTestActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(fragment.getClass().getSimpleName(),
        "-----mBroadcastReceiver ---- testing:" + fragment.running);
    if (fragment.running) {
      Log.i(BleTestFragment.class.getSimpleName(), "3S 后再次连接 " + intent.getAction());
      fragment.scheduleRetry();
    }
  }
}
