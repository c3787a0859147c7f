/*
 * Moves disconnect handling onto the UI thread by posting a CallDisconnectRunnable that reaches
 * the activity through this runnable's task.
 */
package com.dorsario.lock.message.immessage.activitys;

class PostDisconnectRunnable implements Runnable {
  final CallEndedTask outer;

  PostDisconnectRunnable(CallEndedTask task) {
    outer = task;
  }

  @Override
  public void run() {
    outer.listener.activity.runOnUiThread(new CallDisconnectRunnable(this));
  }
}
