/*
 * Offers two ways to pair a device, Bluetooth search and QR scan, plus two help pages shown in a
 * web view. The Bluetooth button opens SearchDeviceFragment only when OpenDoorPermissions reports
 * Bluetooth as enabled; otherwise it shows the disabled dialog. The scan button starts
 * QrcodeScannerActivity with request code 8. onActivityResult reads the scanned text, parses it as
 * a URI, and passes URIs that have a scheme to LauncherActivity.handleUri. Both pairing actions
 * report a Click_Key_Management stats event.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tracking.StatsReporter;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

public class KeyApplyPersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Help page addresses are built by appending a fixed path to ApiClient.STATIC_BASE_URL when
     * the fragment is constructed.
     */
    final private String bluetoothHelpUrl =
            ApiClient.STATIC_BASE_URL.concat("/projects/20160804yindao/bluetoothTJ.html");
    final private String qrHelpUrl =
            ApiClient.STATIC_BASE_URL.concat("/projects/20160804yindao/sweepCodeTJ.html");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request code 8, the scanner, are handled; everything else is
        // ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 8: {
                String qrcode = data.getStringExtra("qrcode_result");
                // A null or empty scan result ends handling with no message.
                if (TextUtils.isEmpty(qrcode)) return;

                Uri uri = Uri.parse(qrcode);
                if (TextUtils.isEmpty(uri.getScheme())) return;

                // The raw scanned string is passed along with the URI under extra.qrcode_result.
                // The host activity's own intent is passed too.
                Bundle bundle = new Bundle();
                bundle.putString("extra.qrcode_result", qrcode);
                LauncherActivity.handleUri(uri, bundle, getActivity().getIntent(), getActivity());
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_apply_personal_21_below, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_pair_bt).setOnClickListener(this);
        view.findViewById(R.id.btn_pair_qr).setOnClickListener(this);
        view.findViewById(R.id.tv_tips_for_pair_by_bt).setOnClickListener(this);
        view.findViewById(R.id.tv_tips_for_pair_by_qr).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pair_bt:
                if (OpenDoorPermissions.isBluetoothEnabled()) {
                    SearchDeviceFragment.start(getContext());
                    // The event is reported only after the search screen starts, so it is not
                    // reported when Bluetooth is off.
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "设备配对");
                } else
                    OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
                break;
            case R.id.btn_pair_qr:
                QrcodeScannerActivity.launch(this, 8);
                // This event is reported on every scanner launch, whatever the scan result turns
                // out to be.
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "扫码配对");
                break;
            case R.id.tv_tips_for_pair_by_bt:
                WebViewFragment.startWithTitle(bluetoothHelpUrl, getString(R.string.help_for_pair_by_bluetooth), getActivity());
                break;
            case R.id.tv_tips_for_pair_by_qr:
                WebViewFragment.startWithTitle(qrHelpUrl, getString(R.string.help_for_pair_by_scan), getActivity());
                break;
        }
    }
}
