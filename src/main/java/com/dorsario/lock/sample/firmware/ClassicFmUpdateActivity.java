/*
 * Screen that upgrades a lock's firmware over classic Bluetooth. onCreate loads the lock record by
 * the MAC in EXTRA_KEY, resolves its device, hands mHandler to the updater and picks file paths
 * from the upgrade/fw/classic directory. A button tap runs startUpdate on a new thread, which
 * builds a FirmwareBean and posts 8001 or 8002. PollTask retries updater attempts while status is
 * STATE_IDLE and reports 1 or 255. onDestroy clears mHandler and tears down the updater, after
 * which the activity's own posts are dropped and PollTask stops.
 */
package com.dorsario.lock.sample.firmware;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.bluetooth.FirmwareLayoutIds;
import com.dorsario.lock.bluetooth.FirmwareUpdateViewIds;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.StringRes;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.library.firmware.BluetoothFirmwareUpdater;
import com.dorsario.lock.library.firmware.ClassicFwUtils;
import com.dorsario.lock.library.firmware.FirmwareBean;

import java.io.File;
import java.util.List;

public class ClassicFmUpdateActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra holding the lock's MAC address, used as the key for the record lookup in
	 * onCreate.
	 */
	public static String EXTRA_KEY = "extra.key";
    private TextView progressText;
    private TextView versionNameText;
    private TextView updateLogText;
    Button submitButton;

    private BluetoothDevice device;
    PairLockResponse lockInfo;
    /**
     * PollTask passes these lists to the updater, first removing the last entry of each; null
     * lists are passed unchanged.
     */
    List<String> pendingFirmwareNames = null;
    List<String> pendingCodeNames = null;
    FirmwareBean firmwareInfo = null;

    /**
     * updateProgress divides by this, so it needs a positive value before progress is reported.
     */
    float maxProgress = 0;
    private float currentProgress = 0;
    private String firmwarePath;// Firmware file path
    private String codeFilePath;// CODE file path name

    BluetoothFirmwareUpdater updater;


    private final int STATE_ERROR = 2;
    private final int STATE_IDLE = 0;
    private final int STATE_SUCCESS = 1;
    /**
     * STATE_IDLE keeps PollTask retrying; STATE_SUCCESS ends it after success or after giving up;
     * onDestroy sets -1.
     */
    int status = STATE_IDLE;
    private int retryCount = 0;
    String firmwareTag = "";
    /**
     * Set when an update thread starts; while true, back and home ask for confirmation instead of
     * finishing at once.
     */
    boolean isUpdating = false;
    /**
     * Builds the update info from the firmware files and reports the result to the handler
     */

    final void startUpdate() {
        // Runs on a worker thread; a null handler means the activity was destroyed, so nothing is
        // built or posted.
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // With neither a firmware path nor a code path, failure is reported as 8002 without
        // building anything.
        if (TextUtils.isEmpty(firmwarePath) && TextUtils.isEmpty(codeFilePath)) {
            handler.sendEmptyMessage(8002);
            return;
        }

        status = STATE_IDLE;
        retryCount = 0;
        // The handler is read again after the build, because the activity may be destroyed while
        // it runs.
        firmwareInfo = ClassicFwUtils.buildUpdateInfo(lockInfo.getMacAddress(), this, firmwarePath, codeFilePath);
        handler = mHandler;
        if (handler == null) {
            return;
        }

        // 8001 needs a non-null result with a non-empty EP code; anything else posts 8002.
        if (firmwareInfo != null && !TextUtils.isEmpty(firmwareInfo.getEpCode())) {
            handler.sendEmptyMessage(8001);
        } else {
            handler.sendEmptyMessage(8002);
        }
    }

    /**
     * Load the code files and firmware file names required for the upgrade is here
     */
    private void loadFirmwareFiles() {
        File firmwareRoot = new File(getFilesDir(), "upgrade/fw/classic/");
        List<String> files = ClassicFwUtils.listCodeFiles(firmwareRoot);
        if (files != null && files.size() > 0) {
            /**
             * 获取固件目录下的代码文件和固件文件路径
             */
            int size = files.size();
            // Of two files, the one named with code or CODE becomes the code path; if neither
            // matches, or the count differs, only the first is used as firmware.
            if (size == 2) {
                File f0 = new File(files.get(0));
                File f1 = new File(files.get(1));
                if (f0.exists() && (f0.getName().contains("code") || f0.getName().contains("CODE"))) {
                    codeFilePath = files.get(0);
                    firmwarePath = files.get(1);
                } else if (f1.exists() && (f1.getName().contains("code") || f1.getName().contains("CODE"))) {
                    codeFilePath = files.get(1);
                    firmwarePath = files.get(0);
                } else {
                    firmwarePath = files.get(0);
                }
            } else {
                firmwarePath = files.get(0);
            }
        } else {
            // An empty list leaves both paths empty, so a later startUpdate posts 8002.
            showToast(getString(StringRes.file_exception));
        }
    }


    /**
     * p 50 with maxProgress 200 shows 25; the int cast truncates any fraction.
     */
    final void updateProgress(float p) {
        currentProgress = p;
        float destProgress = currentProgress / maxProgress;
        destProgress = destProgress * 100;
        if(LockManager.isDebugEnabled()){
            Log.w(ClassicFmUpdateActivity.class.getName(), "curProgress: " + currentProgress +
                    " / " + "maxProgress :" + maxProgress +"   -- " + destProgress);
        }
        progressText.setText((int) destProgress + "");
    }

    final void dismissProgress() {
    }
    final void showStatusMessage(String text) {
    }
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    final void showToastResId(int msgResId){
        Toast.makeText(this, getString(msgResId), Toast.LENGTH_SHORT).show();
    }
    private void sendToHandler(Message msg) {
        // Messages sent after onDestroy has cleared mHandler are dropped.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // The positive button exits through ExitDialogListener; the negative one only dismisses
        // the dialog.
        if (isUpdating) {
            AlertDialog.Builder await = new AlertDialog.Builder(this);
            await.setCancelable(true).setTitle(getString(StringRes.firmware_hint_update_success_title));
            await.setMessage(getString(StringRes.the_upgrade_aborted_after_exiting));
            await.setPositiveButton(getString(StringRes.update_ok), new ExitDialogListener(this))
                    .setNegativeButton(getString(StringRes.cancle), new DismissDialogListener(this));
            await.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View type) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            // Disabling the button stops a second tap from starting another update thread.
            submitButton.setText(StringRes.firmware_btn_getting);
            submitButton.setEnabled(false);
            showStatusMessage(getString(StringRes.firmware_hint_getting));
            new Thread(new StartUpdateRunnable(this)).start();
            isUpdating = true;
        } else {
            showToast(getString(StringRes.please_open_bluetooth));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FirmwareLayoutIds.activity_firmware_update);
        String macAddr = getIntent().getStringExtra(EXTRA_KEY);
        // The device is resolved from the stored record's own MAC address.
        lockInfo = CommonKeyDao.getInstance(this).findById(macAddr);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lockInfo.getMacAddress());

        progressText = (TextView) findViewById(FirmwareUpdateViewIds.firmware_update_tv_progress);
        versionNameText = (TextView) findViewById(FirmwareUpdateViewIds.firmware_update_tv_version_name);
        updateLogText = (TextView) findViewById(FirmwareUpdateViewIds.firmware_update_tv_update_log);
        submitButton = (Button) findViewById(FirmwareUpdateViewIds.firmware_update_btn_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(true);

        if (lockInfo.getLockCategoryValue() == 0) {
            findViewById(FirmwareUpdateViewIds.firmware_update_tv_specification).setVisibility(View.VISIBLE);
        }
        updater = new BluetoothFirmwareUpdater();
        updater.setHandler(mHandler);
        // Paths are resolved once at creation, so files added later are not seen by this screen
        // instance.
        loadFirmwareFiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isUpdating = false;
        // Pending results are removed before the handler is dropped, and status -1 ends any
        // PollTask loop.
        mHandler.removeMessages(8001);
        mHandler.removeMessages(8002);
        mHandler = null;
        updater.closeConnection();
        updater.destory();
        updater = null;
        status = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to onBackPressed only during an update; otherwise default key handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isUpdating) {
			onBackPressed();
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home behaves like back, including the confirmation during an update.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Other threads read this field and treat null as a destroyed activity.
     */
    private Handler mHandler = new FirmwareUpdateHandler(this);

    class PollTask implements Runnable {
        /**
         * Retries the update until it succeeds or the retry limit is reached
         */
        @Override
        public void run() {
            // The updater is snapshotted on each pass because onDestroy may null it between
            // attempts.
            while (status == STATE_IDLE) {
                List<String> codeNames = pendingCodeNames;
                List<String> fwNames = pendingFirmwareNames;
                // Removing from the shared lists means each retry sends shorter lists.
                if (fwNames != null && fwNames.size() > 0) {
                    fwNames.remove(fwNames.size()-1);
                }
                if (codeNames != null && codeNames.size() > 0) {
                    codeNames.remove(codeNames.size() - 1);
                }
                BluetoothFirmwareUpdater currentUpdater = updater;
                if (currentUpdater == null) {
                    break;
                }
                int result = currentUpdater.startUpdate(firmwareTag, device, fwNames, codeNames);
                // Result 1 is success: message 1 is posted and the loop ends.
                if (result == 1) {
                    retryCount = 0;
                    status = STATE_SUCCESS;
                    Message msg = new Message();
                    msg.what = 1;
                    sendToHandler(msg);
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Failures wait 10 ms; the third consecutive failure makes retryCount exceed
                    // 2, posts 255 and ends the loop.
                    retryCount++;
                    if (retryCount >= 250) {
                        retryCount = 0;
                        status = STATE_SUCCESS;
                    } else if (retryCount > 2) {
                        retryCount = 0;
                        status = STATE_SUCCESS;
                        Message msg = new Message();
                        msg.what = 255;
                        sendToHandler(msg);
                    }
                }
            }
        }
    }

}
