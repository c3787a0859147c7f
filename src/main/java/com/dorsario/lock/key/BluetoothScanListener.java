/*
 * Receives scanner callbacks for a device-search fragment and works directly on that fragment's
 * fields: its radar and refresh views, its dialog, its handler, and its pause and location-prompt
 * flags. A scan start runs the animation and closes any open enable-Bluetooth dialog. A scan stop
 * can queue handler message 0 for later. A disabled-Bluetooth failure builds the fragment's dialog
 * once and shows it again on each later failure.
 */
package com.dorsario.lock.key;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.dialog.CommonDialog;

import com.dorsario.tjjrj.R;

/**
 * Drives the radar animation (SearchDeviceFragment and SearchKeyChainListFragment), forwards found devices, schedules rescans, and prompts to enable
 * Bluetooth.
 */
public class BluetoothScanListener implements TerminusBluetoothScanner.ScanCallback2 {
    final SearchDeviceFragment fragment;

    public BluetoothScanListener(SearchDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScanStarted() {
        // The refresh view is animated and shown only when the radar view is non-null; otherwise
        // only the dialog check below runs.
        if (fragment.mSearchRadar != null) {
            fragment.mSearchRadar.start();
            fragment.mRefreshView.startAnimation(fragment.loadingAnimation);
            fragment.mRefreshView.setVisibility(View.VISIBLE);
        }
        // A scan that has started closes any enable-Bluetooth prompt that is still showing.
        if (fragment.alertDialog != null && fragment.alertDialog.isShowing()) {
            fragment.alertDialog.dismiss();
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice, int i) {
        // Null devices are dropped, and the int argument is passed on unchanged.
        if (bluetoothDevice != null) {
            fragment.onDeviceFound(bluetoothDevice, i);
        }
    }

    @Override
    public void onScanStopped() {
        // If the scanner still reports scanning, stopSearch runs first, so the next check sees the
        // scanner's state after that call.
        if (fragment.bluetoothScanner != null && fragment.bluetoothScanner.isScanning()) {
            fragment.stopSearch();
        }
        // A rescan is queued only when the scanner exists and is idle, no location prompt has been
        // shown, and the fragment is not paused.
        if (fragment.bluetoothScanner != null && !fragment.bluetoothScanner.isScanning() && !fragment.locationPromptShown && !fragment.paused) {
            // Message 0 reaches the fragment's handler after 10 × 1000 = 10000 ms.
            fragment.mHandler.sendEmptyMessageDelayed(0,
                    10L * 1000L);
        }
    }

    @Override
    public void onScanFailed(TerminusBluetoothScanner.ScanFailType failType) {
        // Only BLUETOOTH_DISENABLE is handled; every other failure type is ignored.
        if (failType == TerminusBluetoothScanner.ScanFailType.BLUETOOTH_DISENABLE) {
            final FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                // The dialog is built once and kept on the fragment, so later failures reuse the
                // same title and buttons.
                if (fragment.alertDialog == null) {
                    fragment.alertDialog = new CommonDialog(activity);
                    fragment.alertDialog.setTitle(fragment.getString(R.string.bluetooth_enable));
                    // OK opens the system Bluetooth settings screen; the cancel listener below is
                    // empty.
                    fragment.alertDialog.setOkButtonDismissing(R.string.setting_bluetooth,
                            view -> activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)));
                    fragment.alertDialog.setCancelButton(R.string.cancel,
                            view -> {
                            });
                    // A touch outside the dialog does not close it.
                    fragment.alertDialog.setCanceledOnTouchOutside(false);
                }
                if (fragment.alertDialog.isShowing()) {
                    fragment.alertDialog.dismiss();
                }
                fragment.alertDialog.show();
            }
        }
    }
}
