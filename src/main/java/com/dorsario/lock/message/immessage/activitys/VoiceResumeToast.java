package com.dorsario.lock.message.immessage.activitys;

import android.widget.Toast;

/**
 * Shows a short toast with the fixed text "VOICE_RESUME" using the application context.
 */
class VoiceResumeToast implements Runnable {
  final CallStateListener holder;

  VoiceResumeToast(CallStateListener h) {
    holder = h;
  }

  @Override
  public void run() {
    Toast.makeText(holder.this$0.getApplicationContext(), "VOICE_RESUME", Toast.LENGTH_SHORT).show();
  }
}
