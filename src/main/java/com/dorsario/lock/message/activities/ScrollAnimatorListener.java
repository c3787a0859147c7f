/*
 * An animation update callback that scrolls the activity's mKeyContactView by the current animated
 * value. It reaches the activity through the KeyboardHiddenListener that created it.
 */
package com.dorsario.lock.message.activities;

import android.view.View;

import lib.viewanim.core.builder.UpdateListener;

class ScrollAnimatorListener implements UpdateListener {
    final KeyboardHiddenListener parent;

    ScrollAnimatorListener(KeyboardHiddenListener parent) {
        this.parent = parent;
    }

    @Override
    public void onUpdate(View target, float value) {
        int offset = (int) value;
        parent.activity.mKeyContactView.smoothScrollBy(0, offset);
    }
}
