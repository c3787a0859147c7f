/*
 * Ends the face fragment's host activity on back press and returns false to the BackPressHandler
 * caller.
 */
package com.dorsario.lock.service.visitor;

import com.dorsario.component.base.BackPressHandler;

class FaceBackListener implements BackPressHandler {
    final VisitorFaceFragment owner;

    FaceBackListener(VisitorFaceFragment visitorFaceFragment) {
        owner=visitorFaceFragment;
    }

    @Override
    public boolean handleBackPress() {
        owner.getActivity().finish();
        return false;
    }
}
