/*
 * Shows one page of a guide by inflating the layout resource id given to newInstance. The id
 * travels in the fragment arguments under "param1" and is read back in onCreateView, which keeps
 * it in layoutRes. onViewCreated then resets guideShown and creates a DefaultSpringSystem for the
 * page.
 */
package com.dorsario.lock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.animation.DefaultSpringSystem;

import com.dorsario.tjjrj.R;

/**
 * 引导页，每页加载一个传入的布局
 */

public class GuideFragment extends Fragment {

    private DefaultSpringSystem presenter;
    private int layoutRes;

    /**
     * The id goes into the arguments bundle because the framework restores a recreated fragment's
     * arguments but not its fields.
     */
    public static GuideFragment newInstance(int layId) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("param1", layId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment that was not built by newInstance may have no arguments, and this call then
        // fails.
        layoutRes = getArguments().getInt("param1");
        return inflater.inflate(layoutRes, container, false);
    }

    boolean guideShown;

    @Override
    public void onResume() {
        super.onResume();
        if (layoutRes == R.layout.layout_guide1) {
            boolean shown = guideShown;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guideShown = false;
        presenter = DefaultSpringSystem.create();
    }

}
