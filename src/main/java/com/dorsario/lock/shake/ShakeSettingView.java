/*
 * Packages the shake sensitivity seek bar as an embeddable view. Dragging applies a scaled
 * critical value to ShakeHelper live, releasing saves progress and value to AppPreferences, and
 * the submit button hands the current value to a SubmitListener. The owner must call
 * setShakeCritical to supply the base value before the user drags.
 */
package com.dorsario.lock.shake;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

/**
 * 摇一摇灵敏度设置
 */

public class ShakeSettingView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private int mProgress;
    private int baseCritical;
    private int shakeCritical;

    private SubmitListener mListener;

    public ShakeSettingView(Context context) {
        this(context, null);
    }

    public ShakeSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view with attachToRoot true, so the lookups that follow
        // find its children.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sample_shake_setting_view, this, true);

        seekBar = (SeekBar) findViewById(R.id.sb_shake);
        seekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    public int getProgress() {
        return mProgress;
    }

    public int getShakeValue() {
        return shakeCritical;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // With base 30, progress 50 gives 30 * 100 / 100 = 30. Before setShakeCritical runs,
            // the base is 0 and so is every result.
            int critical = (baseCritical * (progress + 50)) / 100;
            ShakeHelper.getInstance().setShakeCritical(critical);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mProgress = seekBar.getProgress();
        shakeCritical = (baseCritical * (mProgress + 50)) / 100;
        AppPreferences.setShakeProgress(getContext(), mProgress);
        AppPreferences.setMinShakeAccele(getContext(), shakeCritical);
    }

    public void setOnSubmitListener(SubmitListener listener) {
        mListener = listener;
    }

    /**
     * This is a programmatic change, so onProgressChanged sees fromUser false and leaves
     * ShakeHelper and preferences untouched.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        seekBar.setProgress(mProgress);
    }

    /**
     * Sets both the scaling base and the reported value, so a submit before any drag reports the
     * base itself.
     */
    public void setShakeCritical(int shakeCritical) {
        this.baseCritical = shakeCritical;
        this.shakeCritical = shakeCritical;
    }

    private void commit() {
        if (mListener != null) {
            // Without a listener, submit presses have no effect.
            mListener.onSubmit(shakeCritical);
        }
    }

    public interface SubmitListener {
        void onSubmit(int shakeCritical);
    }
}
