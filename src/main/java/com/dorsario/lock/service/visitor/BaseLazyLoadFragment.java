/*
 * Runs the subclass's lazyLoad once per created view, and only while the fragment is visible to
 * the user. onCreateView builds the view, calls initViews, and then loads at once if visible.
 * Otherwise it leaves pendingLoad set so that a later setUserVisibleHint(true) performs the load.
 * onDestroyView clears the flag, so no load is attempted without a view.
 */
package com.dorsario.lock.service.visitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;

/**
 * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {
    /**
     * True from view creation until lazyLoad has run for that view.
     */
    private boolean pendingLoad=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View contentView=createContentView(inflater,container);
        // Runs before lazyLoad, so the load can rely on the initialised views.
        initViews();
        pendingLoad=true;
        if(getUserVisibleHint()){
            lazyLoad();
            pendingLoad=false;
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pendingLoad = false;
    }
    public abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView finds pendingLoad false and does nothing;
        // onCreateView then checks getUserVisibleHint itself.
        if (this.pendingLoad && isVisibleToUser) {
            lazyLoad();
            pendingLoad=false;
        }
    }

    public abstract View createContentView(LayoutInflater inflater,ViewGroup container);

    public abstract void initViews();
}
