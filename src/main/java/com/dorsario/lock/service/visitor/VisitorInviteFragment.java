/*
 * Invitation screen that only inflates its layout and, when the host supplies a title bar, gives
 * it white title text, a back arrow and the blue title background.
 */
package com.dorsario.lock.service.visitor;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.tjjrj.R;

public class VisitorInviteFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor_invite, container, false);
    }

    /**
     * Title bar styling runs after the base onViewCreated; when getTitleBar returns null, the bar
     * is left alone.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.showBackButton();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }
    }
}
