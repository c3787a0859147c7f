/*
 * Forwards clicks to CareEditorFragment.chooseStartTime, the same action
 * CareEditorStartTimeClickListener reaches. Butter Knife's DebouncingOnClickListener base filters
 * out rapid repeated clicks first.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CareEditorStartTimeLabelClickListener extends DebouncingOnClickListener {
    final CareEditorFragment$$ViewBinder binder;
    final CareEditorFragment target;

    CareEditorStartTimeLabelClickListener(CareEditorFragment$$ViewBinder binder, CareEditorFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.chooseStartTime();
    }
}
