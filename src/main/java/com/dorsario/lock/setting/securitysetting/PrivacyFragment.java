/*
 * Security screen for privacy details. start opens it in a TitleBarFragmentActivity titled
 * security_privacy, and onCreateView inflates fragment_privacy. onViewCreated calls initViews,
 * which registers this fragment as the checked-change listener of the details row.
 */
package com.dorsario.lock.setting.securitysetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.tjjrj.R;

public class PrivacyFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.security_privacy), null,
                PrivacyFragment.class);
        context.startActivity(intent);
    }

    /**
     * Privacy details row, set in initViews after super.onViewCreated has run.
     */
    private CommonListItemView detailsItem;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager then adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_privacy,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }



    public void initViews(View view) {
        detailsItem = (CommonListItemView) view.findViewById(R.id.rl_security_privacy_details);

        detailsItem.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.rl_security_privacy_details:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
    }
}
