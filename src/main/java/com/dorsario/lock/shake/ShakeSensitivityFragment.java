/*
 * Lets the user tune shake detection on a settings screen. The seek bar rescales the device's base
 * critical value and applies it live to ShakeHelper, then persists progress and result to
 * AppPreferences when the drag ends. Two pickers set the critical value directly and the
 * ShakeManager accuracy. The submit button sends the picked value with a hashed device id through
 * ApiClient's shake API.
 */
package com.dorsario.lock.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

/**
 * 摇一摇
 */

public class ShakeSensitivityFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private NumberPicker scalePicker;
    private NumberPicker timesPicker;

    private int baseCritical;
    private int shakeCritical;

    private int mProgress;

    public ShakeSensitivityFragment() {
    }

    /**
     * Opens this fragment inside a TitleBarFragmentActivity titled with the sensitivity string.
     */
    public static void start(Context context) {
        String title = context.getString(R.string.my_sensitivity_shake);
        Intent intent = TitleBarFragmentActivity.createIntent(context, title, null, ShakeSensitivityFragment.class);
        context.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the host activity's theme at attach time, before onCreateView inflates the layout.
        getActivity().setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shake_sensitivity, container, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Maps progress to a share of baseCritical starting at 50%; e.g. base 25 and progress
            // 30 give 25 * 80 / 100 = 20. Only user drags reach ShakeHelper, so the programmatic
            // setProgress in onViewCreated does not.
            int critical = (baseCritical * (progress + 50)) / 100;
            ShakeHelper.getInstance().setShakeCritical(critical);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Computes the same value as onProgressChanged, but stores it together with the raw
        // progress only once the finger lifts.
        mProgress = seekBar.getProgress();
        shakeCritical = (baseCritical * (mProgress + 50)) / 100;
        AppPreferences.setShakeProgress(getContext(), mProgress);
        AppPreferences.setMinShakeAccele(getContext(), shakeCritical);
        LogUtil.i("ShakeSensitivityFragment", "shakeCritical = " + shakeCritical);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before the listeners below can fire, because both seek bar callbacks scale
        // it.
        baseCritical = ShakeThresholds.getInstance().getShakeCritical();

        scalePicker = (NumberPicker) view.findViewById(R.id.np_scale);
        scalePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        scalePicker.setMinValue(10);
        scalePicker.setMaxValue(50);
        // Starts at the device's looked-up value. Changes replace ShakeHelper's critical directly
        // and bypass the seek bar scaling.
        scalePicker.setValue(baseCritical);
        scalePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ShakeHelper.getInstance().setShakeCritical(newVal);
            }
        });

        timesPicker = (NumberPicker) view.findViewById(R.id.np_times);
        timesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timesPicker.setMinValue(0);
        timesPicker.setMaxValue(3);
        // Defaults to 3, the top of its 0 to 3 range; changes go straight to ShakeManager.
        timesPicker.setValue(3);
        timesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ShakeManager.getInstance(getContext()).setAccuracy(newVal);
            }
        });

        seekBar = (SeekBar) view.findViewById(R.id.sb_shake);
        seekBar.setOnSeekBarChangeListener(this);
        // Restores the saved progress. Because fromUser is false, this neither updates ShakeHelper
        // nor persists anything.
        seekBar.setProgress(AppPreferences.getShakeProgress(getContext()));

        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        int critical = scalePicker.getValue();
        // The id joins the uppercased, trimmed manufacturer and model with no separator and then
        // hashes them, unlike deviceKey's underscore format.
        String mid = Build.MANUFACTURER.toUpperCase().trim() + Build.MODEL.toUpperCase().trim();
        String mobileId = HashUtil.hash(mid);
        // Submits the picker's value as a string, not the seek-bar-scaled one.
        sendRequest(ApiClient.getInstance().getShakeApi().addShakeInfo(mobileId, String.valueOf(critical)), result -> onSuccess(result));
    }

    private void onSuccess(String result) {
    }
}
