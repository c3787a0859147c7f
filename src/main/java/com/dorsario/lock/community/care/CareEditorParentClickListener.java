/*
 * Forwards clicks to CareEditorFragment.clickParent on the target held since construction. Butter
 * Knife's DebouncingOnClickListener base filters out rapid repeated clicks first.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CareEditorParentClickListener extends DebouncingOnClickListener {
    final CareEditorFragment$$ViewBinder binder;
    final CareEditorFragment target;

    CareEditorParentClickListener(CareEditorFragment$$ViewBinder binder, CareEditorFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.clickParent();
    }
}
