/*
 * Rx action that takes a loaded list of family entries and posts the same list on the default
 * EventBus, wrapped in a ShareListEvent, for any subscriber of that event.
 */
package com.dorsario.lock.key;

import app.event.EventBus;

import com.dorsario.lock.key.bean.KeyFamilyBean;

import java.util.List;

import rx.functions.Action1;

class FamilyListLoadedAction implements Action1<List<KeyFamilyBean>> {
    final KeyShareToFamilyFragment fragment;

    FamilyListLoadedAction(KeyShareToFamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(List<KeyFamilyBean> keyFamilyBeans) {
        EventBus.getDefault().post(new KeyShareToFamilyFragment.ShareListEvent(keyFamilyBeans));
    }
}
