/*
 * Screen listing a meeting's attendees: it shows a count line and embeds MeetingPeopleListFragment
 * for the names. Both read the same arguments, which must hold a MeetingBean under "meeting_bean".
 * onCreateView binds mTvPeopleCount through ButterKnife, and onViewCreated then adds the child
 * list and fills in the count.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.tjjrj.R;

/**
 * 参会人员
 */

public class MeetingNumbersFragment extends BaseFragment {
    @Bind(R.id.tv_people_count)
    TextView mTvPeopleCount;
    Fragment mFragment;

    /**
     * args is handed to createIntent together with this class and the title; showPeopleCount later
     * reads "meeting_bean" from getArguments().
     */
    public static void launch(Context context, Bundle args) {
        final Intent intent = TitleBarFragmentActivity.createIntent(context,
                "参会人员", args, MeetingNumbersFragment.class);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_numbers, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(getView());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        showPeopleCount();
    }

    /**
     * The count is the size of getMeetingAccounts(); a missing bundle or bean throws
     * NullPointerException here.
     */
    private void showPeopleCount() {
        Bundle bundle = getArguments();
        MeetingBean meetingBean = bundle.getParcelable("meeting_bean");
        mTvPeopleCount.setText("参会人员：" + meetingBean.getMeetingAccounts().size() + "人");
    }

    /**
     * Gives the child the same arguments so it can read the bean itself; commitAllowingStateLoss
     * lets the transaction go through even after state has been saved.
     */
    private void initView() {
        mFragment = Fragment.instantiate(getContext(), MeetingPeopleListFragment.class.getName());
        mFragment.setArguments(getArguments());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_holder, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }
}
