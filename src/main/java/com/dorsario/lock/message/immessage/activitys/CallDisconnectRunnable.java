/*
 * Runs on the UI thread after a call disconnects: releases the call through the activity reached
 * via the parent chain, starts a fade-out on the root layout, then finishes the activity.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dorsario.tjjrj.R;

class CallDisconnectRunnable implements Runnable {
  final PostDisconnectRunnable parent;

  CallDisconnectRunnable(PostDisconnectRunnable runnable) {
    parent = runnable;
  }

  @Override
  public void run() {
    Log.d("AAA", "CALL DISCONNETED");
    parent.outer.listener.activity.releaseCall();
    // Alpha goes from fully opaque (1.0) to fully transparent (0.0) over 800 ms.
    Animation animation = new AlphaAnimation(1.0f, 0.0f);
    animation.setDuration(800L);
    parent.outer.listener.activity.findViewById(R.id.root_layout).startAnimation(animation);
    parent.outer.listener.activity.finish();
  }
}
