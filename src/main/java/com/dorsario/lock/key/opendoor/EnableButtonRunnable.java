/*
 * Runnable that re-enables the door icon in the given fragment's open view.
 */
package com.dorsario.lock.key.opendoor;

class EnableButtonRunnable implements Runnable {
  EnableButtonRunnable(OpenDoorFragment fragment) {
    this.fragment = fragment;
  }

  final OpenDoorFragment fragment;

  @Override public void run() {
    fragment.openView.doorIcon.setEnabled(true);
  }
}
