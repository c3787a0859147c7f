/*
 * Runs a firmware upgrade for the Bluetooth lock whose MAC address arrives in the "mac" intent
 * extra, using a FirmwareUpgradeHelper attached to this activity. The helper reports back through
 * the callbacks here. The header callback unlocks the submit button, progress is shown as a bare
 * number, and completion opens a dialog whose button uses ExitDialogClickListener. The activity
 * forwards onResume and onDestroy to the helper.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.lock.library.firmware.FirmwareUpgradeHelper;
import com.dorsario.tjjrj.R;

public class BleFwUpgradleActivity extends Activity
        implements View.OnClickListener,
        FirmwareUpgradeHelper.UpgradeCallback {

    private Button submitButton;
    private TextView progressText;
    private FirmwareUpgradeHelper upgrader;

    @Override
    public void onImgHdrReceived() {
        submitButton.setEnabled(true);
    }

    @Override
    public void onProgress(final int percent) {
                // Shows only the number, e.g. 42 for 42 percent, with no percent sign.
                progressText.setText(String.valueOf(percent));
    }

    @Override
    public void onComplete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.firmware_lock_update_success_specification);
        builder.setPositiveButton(getString(R.string.update_ok), new ExitDialogClickListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(final View view) {
            // The button is disabled before programming starts, so a second tap cannot start it
            // again.
            submitButton.setEnabled(false);
            upgrader.startProgramming();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);

        submitButton = (Button) findViewById(R.id.firmware_update_btn_submit);
        progressText = (TextView) findViewById(R.id.firmware_update_tv_progress);

        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false); // Enabled again in onImgHdrReceived()

        upgrader = new FirmwareUpgradeHelper(getIntent().getStringExtra("mac"), this);
        upgrader.attach(this);
    }

    @Override
    protected void onDestroy() {
        upgrader.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        upgrader.onResume();
    }
}
