/*
 * Touch listener that closes the OpenDoorActivity on any touch, sliding it out at the bottom, and
 * consumes the event by returning true.
 */
package com.dorsario.lock.key.opendoor;

import android.view.MotionEvent;
import android.view.View;

import com.dorsario.tjjrj.R;

class CloseOnTouchListener implements View.OnTouchListener {
  CloseOnTouchListener(OpenDoorActivity activity) {
    this.activity = activity;
  }

  final OpenDoorActivity activity;

  @Override public boolean onTouch(View v, MotionEvent event) {
    activity.finish();
    activity.overridePendingTransition(0, R.anim.anim_slide_bottom_out);
    return true;
  }
}
