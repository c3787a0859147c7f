/*
 * Handles share panel actions for VisitorOAFragment. Closing posts a TypeEvent on the default
 * EventBus, and the QQ and WeChat buttons call the fragment's share with the matching ShareType.
 */
package com.dorsario.lock.service.visitor;

import app.event.EventBus;
import com.dorsario.lock.service.visitor.event.TypeEvent;
import com.dorsario.lock.share.ShareManager;

class VisitorShareListener implements SharePanelDialog.ShareListener {
    final VisitorOAFragment fragment;

    VisitorShareListener(VisitorOAFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCloseClicked() {
        EventBus.getDefault().post(new TypeEvent());
    }

    @Override
    public void onQqClicked() {
        fragment.share(ShareManager.ShareType.QQ_FRIEND);
    }

    @Override
    public void onWeixinClicked() {
        fragment.share(ShareManager.ShareType.WX);
    }
}
