/*
 * Drives the firmware update screen's UI from messages posted to this Handler, using the
 * activity's fields as shared state. Messages are ignored unless activity.isUpdating is true. Most
 * failure codes close the updater connection, hide progress, turn the submit button into a retry
 * button, show a toast and clear isUpdating, which then drops any later messages. Code 8001 loads
 * the parsed firmware info into the pending name lists and maxProgress, then starts a PollTask on
 * a new thread. Codes 9001 and 9002 move the progress bar, and 1001 ends with a dialog whose
 * button runs FinishActivityListener.
 */
package com.dorsario.lock.sample.firmware;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.StringRes;

/**
 * Reads and writes the activity's fields directly, so submitButton, updater and lockInfo must be
 * set up before any message reaches it.
 */
class FirmwareUpdateHandler extends Handler {

    final ClassicFmUpdateActivity activity;

    FirmwareUpdateHandler(ClassicFmUpdateActivity classicFmUpdateActivity) {
        this.activity = classicFmUpdateActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once a terminal case clears isUpdating, this guard drops every later message, so late
        // progress or error messages cannot re-enable or overwrite the finished UI.
        if (!this.activity.isUpdating) {
            return;
        }
        if (LockManager.isDebugEnabled()) {
            Log.d("devlog", "msg.what:" + msg.what);
        }
        // Codes are matched exactly, and any code without a case falls to default and changes
        // nothing.
        switch (msg.what) {
            case 1:
                // Code 1 only disables the button and leaves progress and isUpdating as they are.
                this.activity.submitButton.setEnabled(false);
                return;
            case 251:
                // Code 251 hides progress but keeps the update running, since isUpdating stays
                // true.
                this.activity.dismissProgress();
                return;
            case 253:
                // Unlike the other error cases, 253 does not close the updater connection.
                this.activity.dismissProgress();
                this.activity.submitButton.setEnabled(true);
                this.activity.submitButton.setText(StringRes.firmware_btn_retry);
                this.activity.showToastResId(StringRes.firmware_hint_error_data);
                this.activity.isUpdating = false;
                return;
            case 255:
                this.activity.updater.closeConnection();
                this.activity.dismissProgress();
                this.activity.submitButton.setEnabled(true);
                this.activity.submitButton.setText(StringRes.firmware_btn_retry);
                this.activity.showToastResId(StringRes.firmware_hint_error_connect);
                this.activity.isUpdating = false;
                return;
            case 1001:
                this.activity.updater.closeConnection();
                this.activity.dismissProgress();
                this.activity.submitButton.setEnabled(true);
                this.activity.submitButton.setText(StringRes.firmware_btn_update_success);
                this.activity.isUpdating = false;
                // isUpdating is already false, so the dialog's button is the only thing that moves
                // the flow on after success.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(StringRes.firmware_lock_update_success_specification);
                builder.setPositiveButton(this.activity.getString(StringRes.update_ok), new FinishActivityListener(this));
                builder.create().show();
                return;
            case 2001:
                // status is set to -1 here, and it is set back to 0 when 8001 starts polling.
                this.activity.status = -1;
                this.activity.updater.closeConnection();
                this.activity.dismissProgress();
                this.activity.submitButton.setEnabled(true);
                this.activity.submitButton.setText(StringRes.firmware_btn_retry);
                this.activity.isUpdating = false;
                int maxProgress = 0;
                if (this.activity.pendingFirmwareNames != null) {
                    maxProgress = this.activity.pendingFirmwareNames.size();
                }
                if (this.activity.pendingCodeNames != null) {
                    maxProgress += this.activity.pendingCodeNames.size();
                }
                // Recomputes maxProgress the same way 8001 does, as total names minus 2, so a
                // retry starts with the same bar length. For example, 3 firmware and 4 code names
                // give 5.
                this.activity.maxProgress = (maxProgress - 2);
                // A connect state of 0 picks the device-not-found toast, and any other state picks
                // the timeout toast.
                if (this.activity.lockInfo.getConnectState() == 0) {
                    this.activity.showToastResId(StringRes.firmware_device_not_found);
                    return;
                }
                this.activity.showToastResId(StringRes.firmware_hint_connect_out_time_title);
                return;
            case 2002:
                this.activity.updater.closeConnection();
                this.activity.dismissProgress();
                this.activity.submitButton.setEnabled(true);
                this.activity.submitButton.setText(StringRes.firmware_btn_retry);
                this.activity.showToastResId(StringRes.firmware_hint_failed_eeprom);
                this.activity.isUpdating = false;
                return;
            case 2003:
                this.activity.updater.closeConnection();
                this.activity.dismissProgress();
                this.activity.submitButton.setEnabled(true);
                this.activity.submitButton.setText(StringRes.firmware_btn_retry);
                this.activity.showToastResId(StringRes.firmware_hint_failed_code);
                this.activity.isUpdating = false;
                return;
            case 8001:
                this.activity.dismissProgress();
                // With no firmware info, only progress is hidden and a toast shown; isUpdating and
                // the button keep their current state.
                if (this.activity.firmwareInfo == null) {
                    this.activity.showToastResId(StringRes.firmware_hint_error_data);
                    return;
                }
                // These three fields are the shared state that 2001, 9001 and 9002 later read.
                this.activity.firmwareTag = this.activity.firmwareInfo.getEpCode();
                this.activity.pendingFirmwareNames = this.activity.firmwareInfo.getEppList();
                this.activity.pendingCodeNames = this.activity.firmwareInfo.getCodeList();
                int fileCount = 0;
                if (this.activity.pendingFirmwareNames != null) {
                    fileCount = 0 + this.activity.pendingFirmwareNames.size();
                }
                if (this.activity.pendingCodeNames != null) {
                    fileCount += this.activity.pendingCodeNames.size();
                }
                // Two names are taken off the combined count. For example, 3 firmware and 4 code
                // names give 7 - 2 = 5 for maxProgress. A result of 0 or less, such as one name in
                // each list, is treated as bad data.
                fileCount -= 2;
                if (fileCount <= 0) {
                    this.activity.showToastResId(StringRes.firmware_hint_error_data);
                    return;
                }
                this.activity.maxProgress = fileCount;
                this.activity.submitButton.setText(StringRes.firmware_btn_updating);
                this.activity.showStatusMessage(this.activity.getString(StringRes.firmware_hint_validate_data));
                this.activity.submitButton.setEnabled(false);
                // status is reset to 0 before the PollTask thread is started.
                this.activity.status = 0;
                // PollTask is an inner class of the activity, so it is built with activity.new and
                // runs off the handler's thread.
                new Thread(this.activity.new PollTask()).start();
                return;
            case 8002:
                this.activity.submitButton.setText(StringRes.firmware_btn_retry);
                this.activity.submitButton.setEnabled(true);
                this.activity.dismissProgress();
                this.activity.showToastResId(StringRes.firmware_hint_error_no_zip);
                this.activity.isUpdating = false;
                return;
            case 8006:
                this.activity.submitButton.setText(StringRes.firmware_btn_retry);
                this.activity.submitButton.setEnabled(true);
                this.activity.dismissProgress();
                this.activity.showToastResId(StringRes.firmware_device_not_found);
                this.activity.isUpdating = false;
                return;
            case 9001:
                // msg.obj is parsed through its string form, so it may be an Integer or numeric
                // text; a null obj or non-numeric text throws here.
                int progressCurrentIndex = Integer.valueOf(msg.obj.toString()).intValue();
                // Firmware-phase indices are passed to updateProgress unchanged.
                this.activity.updateProgress(progressCurrentIndex);
                if (this.activity.pendingFirmwareNames != null) {
                    this.activity.pendingFirmwareNames.size();
                }
                return;
            case 9002:
                int index = Integer.valueOf(msg.obj.toString()).intValue();
                // Code-phase indices are offset by the firmware name count, so progress continues
                // after the firmware steps. For example, 3 firmware names and index 1 give 4.
                // A null pendingFirmwareNames counts as zero firmware names.
                int max = (this.activity.pendingFirmwareNames != null ? this.activity.pendingFirmwareNames.size() : 0) + index;
                int total = 0;
                if (this.activity.pendingFirmwareNames != null) {
                    total = this.activity.pendingFirmwareNames.size();
                }
                int lastIndex = (this.activity.pendingCodeNames != null ? total + this.activity.pendingCodeNames.size() : total) - 1;
                this.activity.updateProgress(max);
                return;
            default:
                return;
        }
    }
}
