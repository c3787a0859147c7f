/*
 * Gives every lazy-load hook an empty body and returns a null content view, so the fragment shows
 * nothing unless a subclass overrides createContentView.
 */
package com.dorsario.lock.service.visitor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseVisitorFragment extends BaseLazyLoadFragment {
    @Override
    public void lazyLoad() {

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void initViews() {

    }
}
