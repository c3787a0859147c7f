/*
 * Forwards clicks to CareEditorFragment.chooseStartTime on the target held since construction.
 * Butter Knife's DebouncingOnClickListener base filters out rapid repeated clicks first.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CareEditorStartTimeClickListener extends DebouncingOnClickListener {
    final CareEditorFragment$$ViewBinder binder;
    final CareEditorFragment target;

    CareEditorStartTimeClickListener(CareEditorFragment$$ViewBinder binder, CareEditorFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.chooseStartTime();
    }
}
