/*
 * Forwards clicks to CareEditorFragment.chooseEndTime, the same action
 * CareEditorEndTimeClickListener reaches. Butter Knife's DebouncingOnClickListener base filters
 * out rapid repeats.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CareEditorEndTimeLabelClickListener extends DebouncingOnClickListener {
    final CareEditorFragment$$ViewBinder binder;
    final CareEditorFragment target;

    CareEditorEndTimeLabelClickListener(CareEditorFragment$$ViewBinder binder, CareEditorFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.chooseEndTime();
    }
}
