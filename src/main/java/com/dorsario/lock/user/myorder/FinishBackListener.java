/*
 * Back-press handler that finishes the fragment's activity at once, with no confirmation, and
 * reports the press as handled.
 */
package com.dorsario.lock.user.myorder;

import com.dorsario.component.base.BackPressHandler;

class FinishBackListener implements BackPressHandler {
    final UserIndiviualityFragment fragment;

    FinishBackListener(UserIndiviualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPress() {
        fragment.getActivity().finish();
        return true;
    }
}
