/*
 * Shows the result screen after a key application, switching between an auto and a manual layout
 * from the "extra_auto" argument and filling the message text from "extra_data". A countdown timer
 * starts in onStart and is cancelled in onStop. getTime splits a second count into hours, minutes
 * and seconds and posts a CountdownTextUpdater to the UI thread. The confirm buttons either finish
 * the screen or open MainActivity. In manual mode a BitmapState is also posted on the EventBus,
 * carrying a screenshot of this screen when one is taken.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.event.BitmapState;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.Locale;

/**
 * 申请成功
 */
public class KeyApplySuccessFragment extends BaseFragment implements View.OnClickListener {
    private TextView applySuccessText;
    TextView countdownText;

    private CountDownTimer countDownTimer;
    /**
     * 72 × 60 × 60 = 259200 seconds; startCountdown multiplies this by 1000 to get 259200000 ms,
     * which still fits in an int.
     */
    private int countdownSeconds = 72*60*60;   //72小时倒计时
    /**
     * Set from the arguments in onViewCreated and read in onClick, so it only holds the real mode
     * once the view has been created.
     */
    private boolean isAutoMode;

    /**
     * The two bundle keys must match the ones read in onViewCreated. extraData may be null or
     * empty, and then the layout's own text stays.
     */
    public static void start(Context context, String extraData, boolean isAuto) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_data", extraData);
        bundle.putBoolean("extra_auto", isAuto);

        Intent intent = CommonFragmentActivity.createIntent(context, context.getString(R.string.key_manage_apply), bundle, KeyApplySuccessFragment.class);
        context.startActivity(intent);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. It returns -1 when no
     * identifier is found (id 0), otherwise that dimension's size in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result= -1;
        int resourceId=context.getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0) {
            result=context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Copies the decor view's drawing cache and crops off the status-bar strip at the top, so the
     * bitmap is the display width by the display height minus that strip. The cache is destroyed
     * and disabled right after the copy, so it is not kept between calls.
     */
    public static Bitmap captureScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, getStatusBarHeight(activity), width, height-getStatusBarHeight(activity));
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 将倒计时时间转换为时、分、秒
     */
    final void getTime(int d) {
        // Worked example: for d = 3725, h = 1, m = 3725 % 3600 / 60 = 125 / 60 = 2 and s = 5,
        // which logs 01:02:05. Hours are not wrapped at 24, so the full 259200 s reads 72:00:00.
        int h = d/3600;

        int m;
        m = d%3600/60;

        int s;
        s = d%60;

        LogUtil.i("KeyApplySuccessFragment", String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s));

        // Views may only be changed on the UI thread, so the text update is posted through the
        // activity rather than applied here.
        getActivity().runOnUiThread(new CountdownTextUpdater(this, h, m, s));
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Each call makes a new timer from the current countdownSeconds, ticking every 1000 ms.
        // onStop cancels it, so coming back to the screen starts a new count.
        countDownTimer = new ApplySuccessCountDownTimer(this, countdownSeconds * 1000, 1000L).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            // The auto-mode button opens MainActivity without looking at the preference flag.
            case R.id.key_apply_btn_confirm_auto:
                startActivity(new Intent(getContext(), MainActivity.class));
                break;
            case R.id.key_apply_btn_confirm:
                // When this flag is set, the screen only closes and the flag is cleared, so a
                // later confirm goes on to MainActivity.
                boolean isKeyApplyMe = AppPreferences.isKeyApplyMe(getContext());
                BitmapState state = new BitmapState();
                if (isAutoMode) {   //自动模式
                    if (isKeyApplyMe) {
                        getActivity().finish();
                        AppPreferences.setKeyApplyMe(getContext(), false);
                        return;
                    }
                    startActivity(new Intent(getContext(), MainActivity.class));
                } else {
                    // In manual mode the posted state is marked not visible either way; a
                    // screenshot is attached only when the flag is not set.
                    state.setVisible(false);
                    if (isKeyApplyMe) {
                        getActivity().finish();
                        AppPreferences.setKeyApplyMe(getContext(), false);
                        EventBus.getDefault().post(state);
                        return;
                    }
                    // The screen is captured before MainActivity starts, so the bitmap shows this
                    // screen and not the next one.
                    state.setBitmap(captureScreen(getActivity()));
                    EventBus.getDefault().post(state);
                    startActivity(new Intent(getContext(), MainActivity.class));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_apply_success, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true reports the back key as handled, so only the iv_back button closes
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        startCountdown();
    }

    @Override
    public void onStop() {
        // Pairs with startCountdown in onStart, so no timer keeps ticking while the screen is
        // stopped.
        countDownTimer.cancel();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());
        //判断是自动模式还是手动模式
        isAutoMode = getArguments().getBoolean("extra_auto");
        if (isAutoMode) {
            view.findViewById(R.id.ll_auto).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_not_auto).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_auto).setVisibility(View.GONE);
            view.findViewById(R.id.ll_not_auto).setVisibility(View.VISIBLE);
        }
        applySuccessText = (TextView) view.findViewById(R.id.apply_success_txt);
        countdownText = (TextView) view.findViewById(R.id.tv_countdown_time);
        // extra_data replaces the layout text only when it is non-empty.
        if (!TextUtils.isEmpty(getArguments().getString("extra_data"))) {
            applySuccessText.setText(getArguments().getString("extra_data"));
        }
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.open_apply_key));
        view.findViewById(R.id.key_apply_btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.key_apply_btn_confirm_auto).setOnClickListener(this);
    }
}
