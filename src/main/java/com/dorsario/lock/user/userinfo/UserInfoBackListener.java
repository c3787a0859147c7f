/*
 * Back-press handler for a UserInfoFragment that finishes that fragment's activity and returns
 * true on every press.
 */
package com.dorsario.lock.user.userinfo;

import com.dorsario.component.base.BackPressHandler;

class UserInfoBackListener implements BackPressHandler {
    final UserInfoFragment fragment;

    UserInfoBackListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPress() {
        fragment.getActivity().finish();
        return true;
    }
}
