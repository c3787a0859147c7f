/*
 * Screen for entering a new gesture password twice. The input logic lives in
 * SettingGestureListener, which updates firstInput, firstPassword, tipView and mReset here. The
 * lock indicator previews the first pattern, and the reset text returns the flow to its first
 * step. Callers start it with startForResult and receive RESULT_OK when a pattern was saved.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.setting.securitysetting.gesture.view.GestureContentView;
import com.dorsario.lock.setting.securitysetting.gesture.view.LockIndicator;
import com.dorsario.tjjrj.R;

/**
 * 设置手势密码。
 */
public class SettingGesturePasswordFragment extends BaseFragment implements View.OnClickListener {

    GestureContentView gestureView;
    private FrameLayout editContainer;
    /**
     * True until a valid first pattern is accepted; the reset click sets it back.
     */
    boolean firstInput = true;
    String firstPassword = null;
    TextView tipView;
    TextView mReset;
    private LockIndicator lockIndicator;

    private void bindResetListener() {
        mReset.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_gesture_pwd, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        bindResetListener();
    }

    public void initViews(View view) {
        tipView = (TextView) view.findViewById(R.id.tv_gesture_again);
        mReset = (TextView) view.findViewById(R.id.tv_gesture_reset);
        mReset.setOnClickListener(this);

        lockIndicator = (LockIndicator) view.findViewById(R.id.gesture_edit_lock_indicator);
        editContainer = (FrameLayout) view.findViewById(R.id.fl_gesture_edit_container);

        // 初始化一个显示各个点的viewGroup
        gestureView = new GestureContentView(getActivity(),
                false, "", new SettingGestureListener(this));
        gestureView.setParentView(editContainer);
        // Clears the indicator so that no pattern shows before the first input.
        setIndicatorPath("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gesture_reset:
                // firstPassword is left as is; the next valid pattern overwrites it because
                // firstInput is true again.
                firstInput = true;
                setIndicatorPath("");
                tipView.setText(getString(R.string.security_gesture_pattern));
                mReset.setText(getString(R.string.security_gesture_pattern_reason));
                break;
        }
    }

    /**
     * 判断新密码是否有效
     */
    final boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 4;
    }

    /**
     * 设置九点位图片
     */
    final void setIndicatorPath(String s) {
        lockIndicator.setPath(s);
    }

    /**
     * The request code comes back in the caller's onActivityResult; GrestureFragment uses 100 and
     * flips its switch back on a cancelled result.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(),
                fragment.getString(R.string.security_setting_gesture),
                null,
                SettingGesturePasswordFragment.class), requestCode);
    }
}
