/*
 * Settings screen with one switch whose state is read from isPromptOpenDoor and saved with
 * setPromptOpenDoor on every change. Attaching while signed out starts the login screen and
 * finishes the host activity.
 */
package com.dorsario.lock.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

public class PromptFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private CommonListItemView promptItem;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed to inflate, so the XML root's layout_ attributes are ignored.
        return inflater.inflate(R.layout.fragment_prompt, null);    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void bindViews (View view) {
        promptItem = (CommonListItemView) view.findViewById(R.id.rl_setting_prompt_leave);
        // Applying the saved value before attaching the listener keeps the initial load from
        // triggering a write back to AppPreferences.
        promptItem.getSwitch().setCheckedImmediately(AppPreferences.isPromptOpenDoor(getActivity()));
        promptItem.setOnCheckedChangeListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Login is checked each time the fragment attaches, before any view exists.
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setPromptOpenDoor(getActivity(), isChecked);
    }
}
