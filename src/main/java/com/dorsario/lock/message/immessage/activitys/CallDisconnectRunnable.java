package com.dorsario.lock.message.immessage.activitys;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dorsario.tjjrj.R;

class CallDisconnectRunnable implements Runnable {
  final PostDisconnectRunnable parent;

  CallDisconnectRunnable(PostDisconnectRunnable f) {
    parent = f;
  }

  @Override
  public void run() {
    Log.d("AAA", "CALL DISCONNETED");
    // The call is released before the fade-out starts and the screen finishes. The fade lasts 800
    // ms, from fully opaque to transparent.
    parent.outer.this$1.this$0.releaseCall();
    Animation animation = new AlphaAnimation(1.0f, 0.0f);
    animation.setDuration(800L);
    parent.outer.this$1.this$0.findViewById(R.id.root_layout).startAnimation(animation);
    parent.outer.this$1.this$0.finish();
  }
}
