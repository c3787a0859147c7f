/*
 * Shows the result of pairing a key: its name and a category label taken from the device type
 * passed in, with actions to rename, go back or confirm. start packs the Bluetooth name and device
 * into the intent, and onViewCreated reads the device back, looks up the stored key record through
 * executeUITask and fills the labels. A rename from the editor screen returns through
 * onActivityResult and is written to the label, the key record, both databases and the lock
 * manager, then announced on the event bus.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.RxFactory;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

/**
 * 钥匙配对成功页面
 */
public class KeyPairSuccessFragment extends BaseFragment implements View.OnClickListener{

    private TextView nameText;

	private TextView typeText;

	private PairLockResponse key;

	private DeviceBean device;

	private CommonKeyDao keyManager;

	/**
	 * Request code handed to the name editor opened from the name hint.
	 */
	private final int requestCode = 101;

	public KeyPairSuccessFragment() {
	}

	/**
	 * The Bluetooth name travels under "extra.key_bean" and the device under "extra.device_bean";
	 * onViewCreated reads both back under those keys.
	 */
	public static void start(Context context, String bluetoothName, DeviceBean device) {
		Intent intent = CommonFragmentActivity.createIntent(context, context.getString(R.string.pair_title), null, KeyPairSuccessFragment.class);
		intent.putExtra("extra.key_bean", bluetoothName);
		intent.putExtra("extra.device_bean", device);
		context.startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The edited text is trimmed, so "  Hall  " becomes "Hall"; an empty result, an
			// unloaded key or an unchanged name leaves everything as it was.
			String name = data.getStringExtra("extra.content").trim();
			if (!TextUtils.isEmpty(name) && key != null && !key.getName().equals(name)) {
				nameText.setText(name);
				key.setName(name);
				// Renamed in CommonKeyDao and in the lock manager by key id, and in LockDatabase
				// by chip id.
				keyManager.updateKeyName(key.getKeyId(), name);
				LockDatabase.getInstance().renameKey(key.getChipId(), name);
				LockManager.getInstance(getContext()).updateKeyName(key.getKeyId(), name);
				// Listeners receive a KeyOperationResult carrying only the renamed key's chip id.
				KeyOperationResult result = new KeyOperationResult();
				result.key = new KeyBean();
				result.key.id = key.getChipId();
				EventBus.getDefault().post(result);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tv_key_name_hint:
			if (key != null) {
				SingleEditorFragment.startEditor(getString(R.string.key_menu_name), key.getName(), this, requestCode);
			}
			break;
		case R.id.tv_back:
			getActivity().finish();
			break;
		case R.id.key_pair_btn_confirm:
			// Confirm releases LockDatabase before leaving the page; back only finishes the
			// activity.
			LockDatabase.getInstance().release();
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.fragment_key_pair_success, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MiscUtils.setStatusBarTransparent(getActivity());
		view.findViewById(R.id.tv_key_name_hint).setOnClickListener(this);
		view.findViewById(R.id.key_pair_btn_confirm).setOnClickListener(this);
		view.findViewById(R.id.tv_back).setOnClickListener(this);
        nameText = (TextView) view.findViewById(R.id.tv_key_name);
        typeText = (TextView) view.findViewById(R.id.tv_key_type);
        device = (DeviceBean) getArguments().get("extra.device_bean");
		keyManager = CommonKeyDao.getInstance(getContext());
		// The stored record is looked up by the device's address; when one exists, the key is
		// reloaded by the id passed under "extra.key_bean" and its stored name is shown.
		executeUITask(RxFactory.fromCallable(() -> {
			return CommonKeyDao.getInstance(getContext()).findById(device.device.getAddress());
		}), key -> {
			this.key = key;
			if (this.key != null) {
				this.key = keyManager.findById(getArguments().getString("extra.key_bean"));
				nameText.setText(this.key.getName());
			}
		}, null);
        // The device's Bluetooth name is shown as the key name, and its type is mapped to a label:
        // COMPANY and VILLAGE_PUBLIC share the gate label, and any type not listed falls back to
        // "other".
        if (device != null) {
        	nameText.setText(device.bluetoothName);
        	if (device.deviceType == DeviceBean.KeyType.COMPANY ||
        			device.deviceType == DeviceBean.KeyType.VILLAGE_PUBLIC) {
				typeText.setText(R.string.key_cate_gate);
			} else if (device.deviceType == DeviceBean.KeyType.FAMILY) {
				typeText.setText(R.string.key_cate_home);
			} else if (device.deviceType == DeviceBean.KeyType.VILLAGE) {
				typeText.setText(R.string.key_cate_village);
			} else if (device.deviceType == DeviceBean.KeyType.DISUO) {
				typeText.setText(R.string.device_cate_auto);
			} else if (device.deviceType == DeviceBean.KeyType.HOTEL) {
				typeText.setText(R.string.device_cate_hotel);
			} else if (device.deviceType == DeviceBean.KeyType.ELEVATOR_IN) {
				typeText.setText(R.string.device_cate_elevator);
			} else if (device.deviceType == DeviceBean.KeyType.TAlk) {
				typeText.setText(R.string.key_cate_talk);
			} else if (device.deviceType == DeviceBean.KeyType.FK) {
				typeText.setText(R.string.key_cate_fk);
			} else {
				typeText.setText(getString(R.string.other));
			}
		}
	}
}
