/*
 * Key property action that flips the detail key's visibility by asking the fragment to set isShow
 * to the opposite of its current value.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.views.KeyProperty;

class ShowToggleListener implements KeyProperty.OnActionListener {
    final KeyDetailFragment fragment;

    ShowToggleListener(KeyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionClick() {
        fragment.setKeyShown(fragment.keyBean, !fragment.keyBean.isShow);
    }
}
