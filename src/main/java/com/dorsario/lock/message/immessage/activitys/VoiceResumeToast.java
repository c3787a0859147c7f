/*
 * Shows a short toast with the fixed text VOICE_RESUME, using the application context of the
 * listener's activity.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.widget.Toast;

class VoiceResumeToast implements Runnable {
  final CallStateListener holder;

  VoiceResumeToast(CallStateListener listener) {
    holder = listener;
  }

  @Override
  public void run() {
    Toast.makeText(holder.activity.getApplicationContext(), "VOICE_RESUME", Toast.LENGTH_SHORT).show();
  }
}
