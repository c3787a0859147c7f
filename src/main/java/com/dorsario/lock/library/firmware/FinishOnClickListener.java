/*
 * Closes the activity held by the finished-programming dialog when its button is pressed,
 * whichever button it is.
 */
package com.dorsario.lock.library.firmware;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ProgrammingFinishedDialog pfd;

    FinishOnClickListener(ProgrammingFinishedDialog p) {
        pfd = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pfd.activity.finish();
    }
}
