/*
 * Runs one door-open attempt for the key passed in the intent and shows its progress in a
 * TslOpenDoorView. startOpen binds the key, makes a DoorOpener and starts it, and the opener calls
 * back onOpenSuccess or onOpenFailure. A success on a non-parking key plays a sound, sets
 * hasOpened and closes the screen after 3.5 seconds; a parking lock result only shows the lock
 * state. When the screen is destroyed after a success, it requests an ad for the key and posts a
 * KeyHolder event.
 */
package com.dorsario.lock.pass;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.ui.helper.KeyboardUtils;

import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.lock.ad.AdManager;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.protocol.ParkingLockResponse;
import com.dorsario.lock.key.event.KeyHolder;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.pass.opener.DoorOpener;
import com.dorsario.lock.pass.opener.OpenListener;
import com.dorsario.lock.pass.view.TslOpenDoorView;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.tjjrj.R;

public class OpenDoorActivity extends BaseFragmentActivity implements View.OnClickListener, OpenListener {
    /**
     * A new opener replaces this one on every start, so cancel and destroy only release the most
     * recent one.
     */
    private DoorOpener presenter;
    private WraperKey key;

    Runnable enableButtonTask = new EnableButtonTask(this);
    /**
     * Closes the screen with the slide-down exit animation; posted after a success and removed
     * whenever a new attempt starts or is cancelled.
     */
    Runnable closeTask = () -> {
        onBackPressed();
        overridePendingTransition(0, R.anim.anim_slide_bottom_out);
    };
    /**
     * Set only by a non-parking success and cleared at each start or failure; onDestroy reads it.
     */
    private boolean hasOpened;

    @Override
    public void onOpenFailure(int code, String msgText) {
        hasOpened = false;
        openDoorView.showOpenError(code, msgText);
        // A failure turns shake-to-open back on if it was off and reports that case.
        if (!ShakeManager.getInstance(this).getShakeEnabled()) {
            StatsReporter.reportEventValue(this, "Shake_to_openDoor", "开锁（失败）");
            ShakeManager.getInstance(this).setShakeEnabled(true);
        }
        AdManager.getInstance().unsubscribeAd();
        StatsReporter.reportEventValue(this, "Click_Main_Openbutton", "开锁（失败）");
    }

    private boolean useNetwork;

    /**
     * Removing closeTask first stops a pending close from an earlier success from closing the new
     * attempt.
     */
    private void startOpen() {
        hasOpened = false;
        openDoorView.removeCallbacks(closeTask);
        openDoorView.setVisibility(View.VISIBLE);
        if (!openDoorView.bindKey(key)) {
            onBackPressed();
            overridePendingTransition(0, R.anim.anim_slide_bottom_out);
        }
        openDoorView.setOpening();
        presenter = new DoorOpener(this, key);
        presenter.setListener(this);
        presenter.open(useNetwork);
    }

    /**
     * Asks the view whether the opener was still mid-attempt before releasing it, so the cancelled
     * state is shown correctly.
     */
    public void cancelOpen() {
        openDoorView.showCancelled(presenter != null && presenter.isOpening());
        if (presenter != null) {
            presenter.release();
        }
        openDoorView.removeCallbacks(closeTask);
        StatsReporter.reportEventValue(getApplicationContext(), "Click_Main_Openbutton", "取消开锁");
    }

    @Override
    public void onClick(View view) {
        cancelOpen();
        onBackPressed();
        overridePendingTransition(0, R.anim.anim_slide_bottom_out);
    }

    TslOpenDoorView openDoorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_open_door_layout);
        // The key comes from the "wraperKey" parcelable extra; network use defaults to true when
        // the extra is missing.
        key = getIntent().getParcelableExtra("wraperKey");
        useNetwork = getIntent().getBooleanExtra("isUseNetwork", true);
        openDoorView = findViewById(R.id.open_door_view);

        findViewById(R.id.open_door_close).setOnClickListener(this);
        // Toggles between cancel and start, then disables the button for one second; removing the
        // old task first keeps repeated taps to a single re-enable.
        openDoorView.openButton.setOnClickListener(v -> {
            if (presenter != null && presenter.isOpening()) {
                cancelOpen();
            } else {
                startOpen();
            }
            openDoorView.openButton.setEnabled(false);
            openDoorView.openButton.removeCallbacks(enableButtonTask);
            openDoorView.openButton.postDelayed(enableButtonTask, 1000);
        });
        openDoorView.autoStateButton.setOnClickListener(view -> {
            openDoorView.setOpening();
            // Retries with the opener from the last start; the button is then hidden.
            presenter.openWithPrimaryKey();
            openDoorView.autoStateButton.setVisibility(View.GONE);
        });
        openDoorView.retryButton.setOnClickListener(v -> {
            // Starts again only if the view accepts the entered password.
            if (openDoorView.submitPassword()) {
                KeyboardUtils.hideCurrentKeyboard(OpenDoorActivity.this);
                startOpen();
            }
        });
        startOpen();
    }

    @Override
    protected void onDestroy() {
        openDoorView.openButton.removeCallbacks(enableButtonTask);
        openDoorView.removeCallbacks(closeTask);
        openDoorView.showCancelled(presenter != null && presenter.isOpening());
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();

        // The ad request and KeyHolder event follow only a successful open.
        if (hasOpened) {
            AdManager.getInstance().requestAdForKey(key.getKey());
            KeyHolder h = new KeyHolder(key.getKey());
            EventBus.getDefault().post(h);
        }
    }

    private MediaPlayer player;

    /**
     * Registered in onResume and unregistered in onPause, so score results are received only while
     * the screen is in the foreground.
     */
    private BroadcastReceiver mReceiver = new ScoreResultReceiver(this);

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiver, new IntentFilter("com.dorsario.lock.library.report.RESULT"));
    }

    @Override
    public void onOpenSuccess(OpenResult result) {

        // A parking lock response shows whether the lock is open and leaves the screen up;
        // hasOpened stays unchanged.
        if (result instanceof ParkingLockResponse) {
            openDoorView.showLockState((((ParkingLockResponse) result).isOpened()));
        } else {
            // Any earlier player is stopped and released before a new sound starts, and errors
            // from stop are ignored so the release still happens.
            try {
                if (player != null && player.isPlaying())
                    player.stop();
            } catch (Exception e) {
            } finally {
                if (player != null)
                    player.release();
                player = null;
            }
            player = ShakeManager.getInstance(getApplicationContext()).playSound(R.raw.opendoor);
            hasOpened = true;
            openDoorView.showSuccess(result, key);
            openDoorView.postDelayed(closeTask, 3500);
        }
    }

}
