/*
 * Runnable whose run does nothing; it only keeps the DoorOpener it was built with.
 */
package com.dorsario.lock.key.opendoor;

class NoOpRunnable implements Runnable {
  NoOpRunnable(DoorOpener doorOpener) {
    this.doorOpener = doorOpener;
  }

  final DoorOpener doorOpener;

  @Override public void run() {
    //do nothing
  }
}
