/*
 * Shows a short toast with the fixed text VOICE_PAUSE, using the application context of the
 * listener's activity.
 */
package com.dorsario.lock.message.immessage.activitys;

import android.widget.Toast;

class VoicePauseToast implements Runnable {
  final CallStateListener holder;

  VoicePauseToast(CallStateListener listener) {
    holder = listener;
  }

  @Override
  public void run() {
    Toast.makeText(holder.activity.getApplicationContext(), "VOICE_PAUSE", Toast.LENGTH_SHORT).show();
  }
}
