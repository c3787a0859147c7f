package com.dorsario.lock.message.immessage.activitys;

class PostDisconnectRunnable implements Runnable {
  final CallEndedTask outer;

  PostDisconnectRunnable(CallEndedTask g) {
    outer = g;
  }

  @Override
  public void run() {
    // Only moves the disconnect handling onto the UI thread, because it touches views.
    outer.this$1.this$0.runOnUiThread(new CallDisconnectRunnable(this));
  }
}
