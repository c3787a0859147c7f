/*
 * Dismisses the progress dialog held by a JoinRoomCallback; it is posted to the UI thread when
 * joining a room fails.
 */
package com.dorsario.lock.message.immessage.fragments;

class DismissDialogTask implements Runnable {
    final JoinRoomCallback joinRoomCallback;

    DismissDialogTask(JoinRoomCallback joinRoomCallback) {
        this.joinRoomCallback = joinRoomCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.joinRoomCallback.progressDialog.dismiss();
    }
}
