/*
 * Security screen for account binding. start opens it in a TitleBarFragmentActivity titled
 * security_binding. onCreateView inflates fragment_binding, and onViewCreated calls initViews,
 * which finds the binding row and registers this fragment as its checked-change listener.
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

public class BindingFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.security_binding), null,
                BindingFragment.class);
        context.startActivity(intent);
    }

    /**
     * Binding row found in initViews; it stays null until onViewCreated has run.
     */
    private CommonListItemView wechatItem;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
         // attachToRoot is false because the fragment manager adds the returned view to the
         // container itself.
         return inflater.inflate(R.layout.fragment_binding,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }


    public void initViews(View view) {
        wechatItem = (CommonListItemView) view.findViewById(R.id.rl_security_binding_wechat);

        wechatItem.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.rl_security_binding_wechat:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
    }
}
