/*
 * First step of the user-info guide: the user picks a gender, then moves on to the birthday step
 * with it. Opening the view clears the guide-user-info preference. Boy is preselected, matching
 * the initial sex of 1. The return_service link goes to the main screen on tab 1 instead.
 */
package com.dorsario.lock.user.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.tjjrj.R;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

/**
 * Used to choose user gender and jump to next page, filling the user's birthday
 *
 */

public class GuideSexUserinfoFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {

    private HaloButton boyButton;
    private HaloButton girlButton;
    private HaloButton nextButton;
    private TextView serviceText;
    private AppTitleBar titleBar;
    /**
     * 1 for boy, 0 for girl; passed to GuideBirthdayUserinfoFragment.start.
     */
    private int sex = 1;

    public static void start(Context context) {
        context.startActivity(CommonFragmentActivity.createIntent(context, null, GuideSexUserinfoFragment.class));
    }

    /**
     * The boy halo is colored here so the initial look matches the default sex of 1.
     */
    public void initViews(View view) {
        boyButton = (HaloButton) view.findViewById(R.id.btn_sex_boy);
        boyButton.setHaloColor(getResources().getColor(R.color.tab_color_20));
        girlButton = (HaloButton) view.findViewById(R.id.btn_sex_girl);
        nextButton = (HaloButton) view.findViewById(R.id.btn_sex_next);
        serviceText = (TextView) view.findViewById(R.id.return_service);
        boyButton.setOnClickListener(this);
        girlButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sex_boy:

                // Each choice colors its own halo and clears the other's, so only one appears
                // selected.
                boyButton.setHaloColor(getResources().getColor(R.color.tab_color_20));
                girlButton.setHaloColor(getResources().getColor(R.color.no_color));
                sex = 1;

                break;

            case R.id.btn_sex_girl:

                girlButton.setHaloColor(getResources().getColor(R.color.circle_point_red_20));
                boyButton.setHaloColor(getResources().getColor(R.color.no_color));
                sex = 0;

                break;

            case R.id.btn_sex_next:
                // Starts the birthday step as a new activity; this one is not finished.
                GuideBirthdayUserinfoFragment.start(getContext(), sex);

                break;

            case R.id.return_service:

                // Reports the tracking event, opens MainActivity with extra.change_tab 1 and
                // finishes this activity.
                StatsReporter.reportEventValue(getContext(), TrackingLabels.ViewInformation, TrackingLabels.BackToServiceHome);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("extra.change_tab", 1);
                getActivity().startActivity(intent);
                getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_userinfo_guide1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppPreferences.setGuideUserInfo(getContext(), false);

        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(0);
        titleBar.setTitle(getString(R.string.i_am));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.hideBottomLine();

        initViews(view);

    }

    /**
     * Returns true for every back press without any other action.
     */
    @Override
    public boolean handleBackPress() {
        return true;
    }
}
