/*
 * Back-press handler for the visitor screen. It finishes the host activity and returns true,
 * reporting the press as handled.
 */
package com.dorsario.lock.community.visitor;

import com.dorsario.component.base.BackPressHandler;

/**
 * 监听BACK键, 结束当前Activity
 *
 */
class VisitorBackListener implements BackPressHandler {

    final VisitorFragment fragment;

    VisitorBackListener(VisitorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPress() {
        fragment.getActivity().finish();
        return true;
    }

}
