/*
 * Drives the bracelet search-and-bind screen. onViewCreated finds the views, wires the click
 * listener, starts the intro animations and then runs initData. initData creates the managers,
 * chooses between a manual bind button and an automatic search, and registers a Bluetooth state
 * receiver that onDestroy unregisters. The single bind button moves the flow forward by its
 * current label. Scan results come back through scanCallback. Animation listeners and delayed
 * tasks receive this fragment and work on its package-visible fields. A Bluetooth prompt appears
 * whenever the adapter is off and bonding is not at state 11.
 */
package com.dorsario.lock.bracelet.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;
import lib.device.ble.DeviceScanCallback;
import device.settings.LsDeviceManager;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.sync.BraceletManager;
import com.dorsario.lock.util.BluetoothUtil;
import com.dorsario.lock.util.TypefaceUtil;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环搜索
 */
public class BraceletSearchFragment extends BaseFragment implements View.OnClickListener {
    Button bindButton;
    RelativeLayout circleTextLayout;
    CommonDialog dialog;
    private LinearLayout bottomLayout;

    LsDeviceInfo deviceInfo;
    RelativeLayout fromLayout;
    TextView fromTitle;

    View circle2View;
    private RelativeLayout successLayout;
    /**
     * While this equals 11, onResume does not show the Bluetooth prompt.
     */
    int bondState;
    int toX;
    int toY;
    int fromX;
    int fromY;

    BraceletManager bindManager;

    private RelativeLayout topLayout;
    RelativeLayout toLayout;
    TextView toTitle;
    TextView toDesc, percentText;
    TextView animBg;
    View circleView;
    private View circle1View;
    LsDeviceManager searchManager;
    List<LsDeviceInfo> deviceList = new ArrayList<>();
    int scanCount = 0;
    Handler handler = new Handler();
    /**
     * Passed to startSearch when a scan begins, so it receives the scan results.
     */
    DeviceScanCallback scanCallback = new BraceletScanCallback(this);
    /**
     * Registered in initData for adapter state changes and unregistered in onDestroy.
     */
    private BroadcastReceiver bluetoothReceiver = new SearchBluetoothReceiver(this);

    /**
     * 强制要求用户打开蓝牙
     */
    final void showBluetoothDialog() {
        // Each call builds a new dialog into the field, so onDestroy dismisses only the latest
        // one.
        dialog = new CommonDialog(getActivity());
        dialog.setMessage("请确保蓝牙开启，手机与设备靠近，尝试重新绑定");
        dialog.setTitle("温馨提示");
        // OK opens the system Bluetooth settings. Cancel closes the whole activity, so the screen
        // cannot be used without a decision.
        dialog.setOkButtonDismissing(R.string.ok,
                view -> startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)));

        dialog.setCancelButton(R.string.cancel,
                view -> getActivity().finish());

        // Skips showing while the activity is finishing and avoids showing the same dialog twice.
        if (!getActivity().isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked each time the screen returns to the front, for example after coming back from
        // Bluetooth settings.
        if (!BluetoothUtil.isBluetoothEnabled() && bondState != 11) {
            showBluetoothDialog();
        }
    }

    /**
     * Rounds to two places by scaling. For example, 3.14159 becomes 314.159, rounds to 314, and
     * divides back to 3.14.
     */
    public float roundToTwoDecimals(float value) {
        return ((float) Math.round(value * 100.0f)) / 100.0f;
    }

    public void initViews(View view) {
        circle1View = view.findViewById(R.id.be_circle1);
        circle2View = view.findViewById(R.id.be_circle2);
        percentText = view.findViewById(R.id.be_tv_percent);
        topLayout = view.findViewById(R.id.be_rl);
        bottomLayout = view.findViewById(R.id.be_ll);
        fromLayout = view.findViewById(R.id.be_top_from);
        toLayout = view.findViewById(R.id.be_top_to);
        fromTitle = view.findViewById(R.id.be_from_title);
        toTitle = view.findViewById(R.id.be_to_title);
        toDesc = view.findViewById(R.id.be_to_desc);
        bindButton = view.findViewById(R.id.bind_tv);
        circleTextLayout = view.findViewById(R.id.be_circle_tv);
        circleView = view.findViewById(R.id.be_circle);
        animBg = view.findViewById(R.id.be_animbg);
        successLayout = view.findViewById(R.id.be_success_rl);
        // Starts disabled. initData enables it only on the first visit to the bind screen.
        bindButton.setEnabled(false);

        TypefaceUtil.applyDinTypeface(getContext(), percentText);

        // Posted so both tasks run after the layouts have been laid out.
        fromLayout.post(new SourceLocationCapture(this));
        toLayout.post(new TargetLocationCapture(this));
    }

    public void setListeners() {
        bindButton.setOnClickListener(this);
    }

    public void startSearchAnimation() {
        // A one-element array is shared by reference with the update listener, so the listener can
        // keep a flag across frames.
        boolean[] done = {false};
        // Together with the next two animators, this grows circle2View to four times its size
        // while fading it out, forming one 2.5 s pulse.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(circle2View, View.SCALE_X, 1, 4);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(circle2View, View.SCALE_Y, 1, 4);
        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(circle2View, View.ALPHA, 1, 0);
        // Only the X-scale animator carries listeners. The Y-scale and alpha animators run in step
        // with it inside the set.
        animator.addListener(new SearchPulseEndListener(this));
        animator.addUpdateListener(new SearchPulseFinishListener(this, done));

        AnimatorSet set = new AnimatorSet();
        set.play(animator).with(animator2).with(animator3);
        set.setDuration(2500);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }


    public void initData() {
        getTitleBar().setBackgroundColor(getActivity().getResources().getColor(R.color.bind_black));
        getTitleBar().setLeftButton(R.drawable.titlebar_back_white_normal,
                new SearchCloseClickListener(this));

        // The managers are created only when Bluetooth is on or on the first visit. Otherwise
        // searchManager stays null, which onDestroy checks for.
        if (BluetoothUtil.isBluetoothEnabled() || !BraceletCache.isBindEntered(getActivity())) {
            bindManager = BraceletManager.getInstance(getContext());
            searchManager = LsDeviceManager.getInstance();
            // On the first visit, the button waits for a manual '绑定手环' tap. On later visits, the
            // search starts by itself after 500 ms.
            if (!BraceletCache.isBindEntered(getActivity())) {
                fromTitle.setText("Hello");
                bindButton.setText("绑定手环");
                circleView.setVisibility(View.GONE);
                bindButton.setBackgroundResource(R.drawable.bg_be_bindnow);
                bindButton.setEnabled(true);
            } else {
                new Handler().postDelayed(new SearchStartTask(this), 500);
            }
        }

        // Register for broadcasts on BluetoothAdapter state change
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on every call, whatever the Bluetooth check decided, to match the
        // unconditional unregister in onDestroy.
        getActivity().registerReceiver(bluetoothReceiver, filter);
    }


    @SuppressLint("WrongConstant")
    private void startTopAnimation() {

        final ObjectAnimator animator;
        // Both layouts slide up by 30 dp, converted to pixels, while the top layout fades in from
        // 0.8 alpha over one second.
        animator = ObjectAnimator.ofFloat(topLayout, View.TRANSLATION_Y, -DensityUtil.dip2px(getActivity(), 30));
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomLayout, View.TRANSLATION_Y, -DensityUtil.dip2px(getActivity(), 30));
        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(topLayout, View.ALPHA, 0.8f, 1);

        AnimatorSet set = new AnimatorSet();
        set.play(animator).with(animator2).with(animator3);
        set.setDuration(1000);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bind_tv) {
            // enable() is tried only while Bluetooth is off. If it returns false, the prompt is
            // shown instead.
            if (!BluetoothUtil.isBluetoothEnabled() && !BluetoothAdapter.getDefaultAdapter().enable()) {
                showBluetoothDialog();
            } else {

                // The label decides the action. '确定' finishes with result 0, '绑定手环' starts
                // scanning, and any other label stops the scan and begins binding.
                if (bindButton.getText().toString().equals("确定")) {
                    Intent intent = new Intent();
                    getActivity().setResult(0, intent);
                    getActivity().finish();
                } else if (bindButton.getText().toString().equals("绑定手环")) {
                    fromTitle.setText("正在搜索");
                    circleView.setVisibility(View.VISIBLE);
                    bindButton.setText("立即绑定");
                    bindButton.setBackgroundResource(R.drawable.bg_be_bind);
                    bindButton.setEnabled(false);
                    // Scans with the device types and broadcast type supplied by the bind manager.
                    searchManager.startSearch(scanCallback, bindManager.getDeviceTypes(), bindManager.scanBroadcastType());
                } else {
                    // The scan is stopped before the bind hint and the delayed steps start.
                    searchManager.stopSearch();

                    circleView.setVisibility(View.GONE);
                    circleTextLayout.setVisibility(View.VISIBLE);
                    showConnectingHint("正在绑定", "让您的手环靠近手机");
                    bindButton.setText("正在绑定");
                    bindButton.setBackgroundResource(R.drawable.bg_be_bind);
                    bindButton.setEnabled(false);

                    // The two delayed steps fire 1.5 s and 4 s after the tap. Each is posted on a
                    // new Handler bound to the calling thread's looper.
                    new Handler().postDelayed(new SearchRefreshTask(this), 1500);
                    new Handler().postDelayed(new BindSuccessTask(this), 4000);
                }

            }
        }
    }

    @SuppressLint("WrongConstant")
    final void showConnectingHint(String title, String desc) {


        // The negative offset moves the title block up by 30 dp.
        final int toTranslate = 0 - DensityUtil.dip2px(getActivity(), 30);
        // The target texts are cleared, so earlier words are gone before the reveal listener fills
        // in title and desc.
        toTitle.setText("");
        toDesc.setText("");
        ObjectAnimator titleTranslate = ObjectAnimator.ofFloat(fromLayout, View.TRANSLATION_Y, toTranslate);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fromLayout, View.ALPHA, 1, 0);

        AnimatorSet set = new AnimatorSet();
        set.play(titleTranslate).with(alpha);
        set.setDuration(1000);
        set.setInterpolator(new DecelerateInterpolator());
        // The listener sits on the translate animator, not the set, and carries the new title and
        // description to the reveal step.
        titleTranslate.addListener(new RevealAnimatorListener(this, title, desc));
        set.start();
    }

    @SuppressLint("WrongConstant")
    final void showSuccessAnimation(TextView fromTitle) {
        circleTextLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // Moves the title passed in, not the field of the same name, 40 dp to the right over four
        // seconds.
        ObjectAnimator titleTranslate = ObjectAnimator.ofFloat(fromTitle, View.TRANSLATION_X, DensityUtil.dip2px(getActivity(), 40));
        AnimatorSet set = new AnimatorSet();
        set.play(titleTranslate);
        set.setDuration(4000);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    @SuppressLint("WrongConstant")
    final void startCircleAnimation() {
        boolean[] done = {false};
        final ObjectAnimator animator = ObjectAnimator.ofFloat(circle1View, View.SCALE_X, 1, 4);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(circle1View, View.SCALE_Y, 1, 4);
        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(circle1View, View.ALPHA, 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(animator).with(animator2).with(animator3);
        set.setDuration(2500);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
        // The update listener is added after start. It still receives every later frame of the
        // running animation.
        animator.addUpdateListener(new SearchPulseStartListener(this, done));
    }

    /**
     * Runs a counter task every 30 ms on its own handler.
     */
    final void startProgressCounter() {
        // This local handler, separate from the field, is handed to the task along with a mutable
        // counter array.
        Handler handler = new Handler();
        int[] count = {0};
        handler.postDelayed(new BraceletCountdownTask(this, count, handler), 30L);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bracelet_search, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchManager != null) {
            searchManager.stopSearch();
        }
        // Pairs with the registration in initData. Android throws IllegalArgumentException if the
        // receiver is not registered.
        getActivity().unregisterReceiver(bluetoothReceiver);
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here: views are found before listeners, animations and initData use them,
        // and the base call comes last.
        isDefaultBar = false;
        initViews(view);
        setListeners();
        startCircleAnimation();
        startTopAnimation();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

}
