/*
 * Re-enables the open-door button once the one-second pause posted by OpenDoorActivity's button
 * click has passed.
 */
package com.dorsario.lock.pass;

class EnableButtonTask implements Runnable {
    final OpenDoorActivity owner;

    EnableButtonTask(OpenDoorActivity owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openDoorView.openButton.setEnabled(true);
    }
}
