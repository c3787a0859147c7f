/*
 * Scans for Bluetooth key fobs whose name starts with KEY, bonds or starts bonding with each new
 * one, lists them, and returns the fob the user picks to the screen that launched it. startSearch
 * clears earlier results and starts a scan. onDeviceFound filters the reports, bonds through
 * executeUITask and adds the bonded fobs to the sorted devices list shown by DeviceAdapter.
 * Choosing a row stops the scan and opens a two-item dialog; finishWithResult sends the choice
 * back as EXTRA_DEVICE plus EXTRA_RESET. The paused flag, kept by onPause and onResume, blocks new
 * scans and new results while the screen is hidden.
 */
package com.dorsario.lock.key.keychain;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ListDialog;
import app.dialog.CommonDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.SearchDeviceFragment;
import com.dorsario.lock.key.TerminusBluetoothScanner;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchKeyChainListFragment extends SearchDeviceFragment {

    TextView timeoutHint;
    TextView hintView;
    ImageView loadingIcon;

    CommonDialog dialog;

    private ListView mList;

    private Animation loadingAnimation;

    private boolean paused = false;

    /**
     * Listed fobs in sorted order; row clicks index into this list, so it must stay in the same
     * order as the adapter's data.
     */
    private List<DeviceBean> devices = new ArrayList<>();
    /**
     * Maps each MAC address already handled in this scan, including fobs whose bonding failed, and
     * blocks handling them again until startSearch clears it.
     */
    private Map<String, BluetoothDevice> foundDevices3 = new HashMap<>();

    DeviceAdapter mAdapter;

    private TerminusBluetoothScanner.ScanCallback2 scanListener = new com.dorsario.lock.key.BluetoothScanListener(this);

    /**
     * Loads the spinner animation and forces a linear 500 ms cycle over whatever the resource
     * sets.
     */
    private Animation createLoadingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.one_key_loading);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500L);
        return animation;
    }

    /**
     * Row picked by the user; set before the dialog opens and sent back by finishWithResult.
     */
    private DeviceBean selectedDevice2;

    /**
     * Offers reset (index 0) or add (index 1), which both end this screen with the fob and differ
     * only in the flag; a which of -1 restarts the search instead.
     */
    private void showModelDialog() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.key_chain_product_model_reset));
        items.add(getString(R.string.key_chain_product_model_add));

        ListDialog dialog = new ListDialog(getContext(), null, items, (dialog1, which) -> {
            if (which == 0) {
                finishWithResult(true);
            } else if (which == 1) {
                finishWithResult(false);
            } else if (which == -1) {
                startSearch();
            }
        });
        dialog.show();
    }

    public static final String EXTRA_RESET = "EXTRA.RESET";
    public static final String EXTRA_DEVICE = "EXTRA.DEVICE";

    /**
     * KeyChainProductFragment reads these extras in onActivityResult; reset true sends it through
     * resetKeys before copying.
     */
    private void finishWithResult(boolean reset) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE, selectedDevice2);
        intent.putExtra(EXTRA_RESET, reset);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }

    @Override
    protected void startSearch() {
        // Skips while paused, while the base class reports pairing, or while a scan is already
        // running, so repeated taps never start overlapping scans.
        if (paused) {
            return;
        }
        if (pairing) {
            return;
        }
        if (bluetoothScanner != null && bluetoothScanner.isScanning()) {
            return;
        }
        // Each scan starts from empty, so fobs seen before are handled and listed again.
        foundDevices3.clear();
        devices.clear();
        mAdapter.clearData();
        // Passes a limit of 10 * 1000 = 10 000 ms to the scanner.
        bluetoothScanner.startScan(scanListener, 10 * 1000L);
        loadingIcon.setImageResource(R.drawable.ic_loading_gray);
        loadingIcon.startAnimation(loadingAnimation);
        loadingIcon.setColorFilter(null);
        hintView.setText(R.string.key_chain_search_title);
        timeoutHint.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_key_chain, null);
    }

    @Override
    public void onDestroy() {
        // Releases the scan results, the adapter and the picked fob before the base class tears
        // down.
        selectedDevice2 = null;
        devices.clear();
        foundDevices3.clear();
        mAdapter.clearData();
        this.devices = null;
        this.foundDevices3 = null;
        this.mAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingIcon = (ImageView) view.findViewById(R.id.search_iv_loading);
        timeoutHint = (TextView) view.findViewById(R.id.search_tv_hint_timeout);
        hintView = (TextView) view.findViewById(R.id.search_tv_hint);
        // Tapping the hint or the icon restarts a scan that has ended; taps during a scan do
        // nothing.
        hintView.setOnClickListener(v -> {
            if (bluetoothScanner.isScanning()) {
                // 正在扫描
                return;
            }
            startSearch();
        });

        loadingIcon.setOnClickListener(v -> {
            if (bluetoothScanner.isScanning()) {
                // 正在扫描
                return;
            }
            startSearch();
        });

        mList = (ListView) view.findViewById(R.id.search_list_view);
        mList.setOnItemClickListener((parent, view1, position, id) -> {
            // devices and the adapter share the same sorted order, so position maps straight to
            // the fob; scanning stops before the dialog opens.
            DeviceBean addr = devices.get(position);
            stopSearch();
            selectedDevice2 = addr;
            showModelDialog();
        });
        mAdapter = new DeviceAdapter();
        mList.setAdapter(mAdapter);
        loadingAnimation = createLoadingAnimation();
    }

    @Override
    protected void stopSearch() {
        super.stopSearch();
        loadingIcon.clearAnimation();
    }

    @Override
    protected void onDeviceFound(final BluetoothDevice address, int rssi) {
        // Accepts a report only when the screen is not paused, the MAC is new for this scan, and
        // the name is non-empty and starts with KEY.
        if (!paused
                && !foundDevices3.containsKey(address.getAddress())
                && !TextUtils.isEmpty(address.getName())
                && address.getName().startsWith("KEY")) {
            // Recorded before bonding begins, so later reports of the same fob during the
            // asynchronous task are dropped, and a failed fob is not tried again until the next
            // startSearch.
            foundDevices3.put(address.getAddress(), address);
            // startKeyPairing runs as the task and the second lambda gets its boolean; errors from
            // the task are ignored, which leaves the fob unlisted.
            executeUITask(() -> startKeyPairing(address), aBoolean -> {
                if (aBoolean) {
                    // Signal strength is stored as a positive number, so -67 becomes 67;
                    // isInDatabase is true when LockDatabase already holds a key for this MAC.
                    int abs = Math.abs(rssi);
                    boolean isInDatabase = LockDatabase.getInstance().getTerminusKeyByMac(address.getAddress()) != null;
                    DeviceBean bean = new DeviceBean(address, abs, isInDatabase);
                    devices.add(bean);
                    // Re-sorts by DeviceBean's natural ordering after each add and pushes the
                    // whole list, which keeps devices and the adapter in step.
                    Collections.sort(devices);
                    mAdapter.replaceData(devices);
                }
            }, throwable -> {
            });
        }
    }

    /**
     * Bonds with a key fob found in the scan (runs off the UI thread). True when it is bonded or
     * bonding has started, so the fob can be listed.
     */
    private boolean startKeyPairing(BluetoothDevice device) {
        // createBond is tried only when the fob is not yet bonded; if it returns false, the fob
        // stays out of the list.
        return device.getBondState() == BluetoothDevice.BOND_BONDED || device.createBond();
    }

    /**
     * Opens the search in a TitleBarFragmentActivity with no arguments; the result returns through
     * the caller's onActivityResult with requestCode.
     */
    public static void launch(BaseFragment fragment, int requestCode) {
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), fragment.getContext().getString(R.string.key_chain_search_title), null, SearchKeyChainListFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * APP 的设备搜索界面,搜索结果列表.
     */
    class DeviceAdapter extends ListAdapter<DeviceBean> {
        private DeviceAdapter() {}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;
            if (convertView == null) {
                holder = new DeviceViewHolder();
                // Reuses the key-row layout but fills only its name view.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_key_product, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.key_chain_tv_name);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            DeviceBean item = getItem(position);
            holder.nameView.setText(item.bluetoothName);
            return convertView;
        }

        class DeviceViewHolder {
            TextView nameView;
        }
    }
}
