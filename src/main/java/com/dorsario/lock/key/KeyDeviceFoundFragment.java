/*
 * Shows one device found by a Bluetooth scan, passed in as a DeviceBean argument, with its name,
 * signal icon, category and a pair button. bindViews reads the argument and fills every view, and
 * an already bonded device gets a disabled button showing the paired text. A click on pair
 * finishes this screen and hands the device to the SearchDeviceFragment hosted by the activity
 * when that cast succeeds; otherwise it starts KeyPairFragment.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

/**
 * 蓝牙搜索到设备的界面
 */

public class KeyDeviceFoundFragment extends BaseFragment implements View.OnClickListener {

    private DeviceBean deviceBean;

    private TextView pairButton;
    private ImageView iconView;
    private ImageView signalView;
    private TextView nameView;
    private TextView typeView;

    private void bindViews(View view) {
        deviceBean = getArguments().getParcelable("extra.device");
        
        signalView = (ImageView) view.findViewById(R.id.iv_key_signal);
        nameView = (TextView) view.findViewById(R.id.tv_key_name);

        pairButton = (TextView) view.findViewById(R.id.tv_pair_key);
        typeView = (TextView) view.findViewById(R.id.tv_key_type);
        iconView = (ImageView) view.findViewById(R.id.iv_key_icon);
        pairButton.setOnClickListener(this);
        // A bonded device keeps the button disabled, which onClick later checks before pairing.
        if(deviceBean.isBounded) {
            pairButton.setText(getActivity().getString(R.string.has_paired));
            pairButton.setTextColor(getActivity().getResources().getColor(R.color.meeting_theme_color));
            pairButton.setEnabled(false);
        } else {
            pairButton.setEnabled(true);
        }

        view.findViewById(R.id.tv_back).setOnClickListener(this);
        view.findViewById(R.id.ll_signal_layout).setVisibility(View.VISIBLE);
        // An rssi of 0 hides the whole signal row; any other value picks an icon through
        // signalIconRes.
        if (deviceBean.rssi == 0) {
            view.findViewById(R.id.ll_signal_layout).setVisibility(View.GONE);
        } else {
            signalView.setImageResource(signalIconRes(deviceBean.rssi));
        }
        nameView.setText(deviceBean.bluetoothName);

        // Company and public-village devices share the gate icon and label. A type not matched by
        // any branch falls back to the generic icon and the other label.
        if (deviceBean.deviceType == DeviceBean.KeyType.COMPANY || deviceBean.deviceType == DeviceBean.KeyType.VILLAGE_PUBLIC) {
            typeView.setText(R.string.key_cate_gate);
            iconView.setImageResource(R.drawable.ic_device_gate_big);
        } else if (deviceBean.deviceType == DeviceBean.KeyType.FAMILY) {
            typeView.setText(R.string.key_cate_home);
            iconView.setImageResource(R.drawable.ic_device_home_big);
        } else if (deviceBean.deviceType == DeviceBean.KeyType.VILLAGE) {
            typeView.setText(R.string.key_cate_village);
            iconView.setImageResource(R.drawable.ic_device_village_big);
        } else if (deviceBean.deviceType == DeviceBean.KeyType.DISUO) {
            typeView.setText(R.string.device_cate_auto);
            iconView.setImageResource(R.drawable.ic_device_ds_big);
        } else if (deviceBean.deviceType == DeviceBean.KeyType.HOTEL) {
            typeView.setText(R.string.device_cate_hotel);
            iconView.setImageResource(R.drawable.ic_device_hotel_big);
        } else if (deviceBean.deviceType == DeviceBean.KeyType.ELEVATOR_IN) {
            typeView.setText(R.string.device_cate_elevator);
            iconView.setImageResource(R.drawable.ic_device_elevator_big);
        } else if (deviceBean.deviceType == DeviceBean.KeyType.TAlk) {
            typeView.setText(R.string.key_cate_talk);
            iconView.setImageResource(R.drawable.ic_device_talk_big);
        }else if (deviceBean.deviceType == DeviceBean.KeyType.FK) {
            typeView.setText(R.string.key_cate_fk);
            iconView.setImageResource(R.drawable.ic_device_fukai_big);
        } else {
            iconView.setImageResource(R.drawable.ic_device_other_big);
            typeView.setText(getString(R.string.other));
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment has left its activity are ignored.
        if(getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_back:
                getActivity().finish();
                break;
            case R.id.tv_pair_key:
                // finish only schedules the close, so the hand-off below still runs. Pairing is
                // skipped when the button was disabled for a bonded device.
                getActivity().finish();
                if(pairButton.isEnabled()) {
                    SearchDeviceFragment fragment = null;
                    try {
                        // If the host's fragment is not a SearchDeviceFragment, the cast throws
                        // and the exception is swallowed. fragment then stays null, which leads to
                        // the KeyPairFragment fallback.
                        fragment = (SearchDeviceFragment) ((CommonFragmentActivity) getActivity()).getFragment();
                    } catch (Exception e) {
                    }

                    if (fragment != null) {
                        fragment.startKeyPairing(deviceBean);
                    } else {
                        KeyPairFragment.startPair(getActivity(), deviceBean);
                    }
                }

                break;
        }
        onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_key_pair_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());
        bindViews(view);
    }

    /**
     * Opens this screen in a CommonFragmentActivity with an empty title.
     */
    public static void start(Context context, DeviceBean device, boolean cover) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.cover", cover);
        bundle.putParcelable("extra.device", device);
        context.startActivity(CommonFragmentActivity.createIntent(context, "", bundle, KeyDeviceFoundFragment.class));
    }

    /**
     * Lower values select the higher-numbered icon: below 80 gives icon 4, 80 to 94 gives icon 3,
     * 95 to 109 gives icon 2, and 110 or more gives icon 1. For example, 90 selects icon 3.
     */
    private int signalIconRes(int rssi) {
        if (rssi < 80) {
            return R.drawable.ic_key_signal_4;
        } else if (rssi < 95) {
            return R.drawable.ic_key_signal_3;
        } else if (rssi < 110) {
            return R.drawable.ic_key_signal_2;
        } else {
            return R.drawable.ic_key_signal_1;
        }
    }
}
