/*
 * Job list dialog handler that shows the job at the clicked index on the fragment's job row.
 */
package com.dorsario.lock.user.myorder;

import android.content.DialogInterface;

import java.util.List;

class JobPickedListener implements DialogInterface.OnClickListener {
    final UserBaseMaterialFragment fragment;
    final List jobs;

    JobPickedListener(UserBaseMaterialFragment fragment, List list) {
        this.fragment = fragment;
        this.jobs = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button (-1) is skipped; for example, which 2 shows jobs.get(2).
        if (which != DialogInterface.BUTTON_POSITIVE) {
            String job = (String) jobs.get(which);
            fragment.jobItem.setRightText(job);
        }
    }
}
