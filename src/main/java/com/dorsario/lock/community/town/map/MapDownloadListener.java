/*
 * Handles the downloader's callbacks for the town map file, storing where the file was saved and
 * driving the host activity's progress dialog. On finish it closes the dialog and opens the map
 * screen with the merchant items fetched before the download, but only if no map path was stored
 * yet. On error it shows the message, and on stop it reacts to the current network type. The
 * activity is cast to BaseFragmentActivity whenever it is not a BaseActivity, so it must be one of
 * the two.
 */
package com.dorsario.lock.community.town.map;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import lib.downloader.listener.base.SimpleDownloadListener;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.bean.TownBusinessInfo;
import com.dorsario.lock.library.util.NetworkUtils;
import com.dorsario.tjjrj.R;

import java.io.File;

final class MapDownloadListener extends SimpleDownloadListener {

    /**
     * Host activity whose progress dialog is closed and which starts the map screen.
     */
    final Activity activity;
    /**
     * Merchant list response from downloadMap; its items become the map pins.
     */
    final TownBusinessInfo info;

    MapDownloadListener(Activity activity,TownBusinessInfo info) {
        super();
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onStart(String fileName, String url, int length) {

    }

    @Override
    public void onFinish(File file) {
        // only the first download opens the map, later ones just replace the stored file
        if (TextUtils.isEmpty(AppPreferences.getTownMapPath(activity))) {
            // Posts to the UI thread so the dialog and the activity start run there, whatever
            // thread the downloader reports on.
            activity.runOnUiThread(()-> {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgress();
                } else {
                    ((BaseFragmentActivity) activity).dismissProgress();
                }
                // Passing the items means TownMapFragment.loadMap builds pins from them instead of
                // requesting the merchant list again.
                TownMapFragment.start(activity, info.items);
            });
        }
        // The path is stored after the empty check above, so the check still sees the state from
        // before this download.
        AppPreferences.setTownMapPath(activity, file.getAbsolutePath());
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onError(int s, String m) {
        activity.runOnUiThread(() -> {
            // For status 101 nothing happens: the dialog stays open and no toast is shown; any
            // other status closes the dialog and toasts m.
            if (101 != s) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgress();
                } else {
                    ((BaseFragmentActivity) activity).dismissProgress();
                }
                Toast.makeText(activity, m, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStop(int maxSize) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgress();
        } else {
            ((BaseFragmentActivity) activity).dismissProgress();
        }
        // Type 0 shows the download error toast. Type 4 reopens the Wi-Fi confirmation dialog,
        // whose OK starts downloadMap again. Any other type only logs.
        activity.runOnUiThread(() -> {
            int networkType = NetworkUtils.getNetworkType(activity);
            Log.e("TownMapFragment", "onStop: " + maxSize + ", NetworkType: " + networkType);
            if (networkType != 0) {
                if (networkType == 4) {
                    TownMapFragment.showWifiWarning(activity);
                }
            } else {
                ToastUtil.show(activity.getString(R.string.firmware_hint_error_download_), activity);
            }
        });
    }

}
