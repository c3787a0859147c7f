/*
 * Forwards clicks to CareEditorFragment.save on the target held since construction. Butter Knife's
 * DebouncingOnClickListener base filters out rapid repeated clicks, so a double tap triggers one
 * save.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CareEditorSaveClickListener extends DebouncingOnClickListener {
    final CareEditorFragment$$ViewBinder binder;
    final CareEditorFragment target;

    CareEditorSaveClickListener(CareEditorFragment$$ViewBinder binder, CareEditorFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.save();
    }
}
