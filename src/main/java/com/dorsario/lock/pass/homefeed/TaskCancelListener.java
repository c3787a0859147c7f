/*
 * Cancel listener for the check-in progress dialog; cancelling the dialog cancels every background
 * task of the owning AttendanceCheckIn.
 */
package com.dorsario.lock.pass.homefeed;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final AttendanceCheckIn attendanceCheckIn;

    TaskCancelListener(AttendanceCheckIn attendanceCheckIn) {
        this.attendanceCheckIn = attendanceCheckIn;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        attendanceCheckIn.cancelTask();
    }
}
