/*
 * Security settings screen with two entries, gesture password and number password. Both rows are
 * wired in initViews with this fragment as their click listener, and onClick chooses by view id.
 * Tapping either entry opens its own screen through GrestureFragment.start or
 * NumberFragment.start. It then reports a Click_Set event whose value names the entry.
 */
package com.dorsario.lock.setting.securitysetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.tracking.StatsReporter;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.GrestureFragment;
import com.dorsario.lock.setting.securitysetting.number.fragment.NumberFragment;
import com.dorsario.tjjrj.R;

/**
 *
 * 安全设置
 *
 */
public class SecuritySetFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Opens in a TitleBarFragmentActivity titled my_setting_security; no result is expected back.
     */
    public static void start(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_setting_security), null,
                SecuritySetFragment.class);
        context.startActivity(intent);
    }

    /**
     * Plain RelativeLayout rows, so only click handling is used, with no switch state.
     */
    private RelativeLayout gesturePasswordItem;
    private RelativeLayout numberPasswordItem;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager then adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_security_set,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }


    public void initViews(View view) {
        gesturePasswordItem = (RelativeLayout) view.findViewById(R.id.rl_gesture_password);
        numberPasswordItem = (RelativeLayout) view.findViewById(R.id.rl_number_password);

        gesturePasswordItem.setOnClickListener(this);
        numberPasswordItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.rl_gesture_password:
                GrestureFragment.start(getContext());
                // Reported after the screen is launched, using the application instance as the
                // context for stats.
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Set", "安全设置（手势密码）");
                break;

            case R.id.rl_number_password:
                NumberFragment.start(getContext());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Set", "安全设置（数字密码）");
                break;
        }
    }

}
