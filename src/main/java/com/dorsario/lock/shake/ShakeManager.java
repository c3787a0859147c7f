/*
 * Holds the app-wide shake state and turns a detected shake into a screen launch. onShake ignores
 * shakes during a phone call, then uses the keyguard state, the foreground flag and the current
 * package to choose between opening ShakeActivity over the lock screen and opening
 * LauncherActivity with an open-door action, and plays the shake sound either way. The foreground
 * flag is written by setForeground, which ShakeService calls from its event-bus subscription.
 * setSensorState, resumeShake and setAccuracy steer ShakeService only by sending it startService
 * intents whose action strings it switches on. The single instance keeps the application context,
 * while the popup and dialog helpers take an Activity on each call.
 */
package com.dorsario.lock.shake;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.common.ui.toast.ToastUtil;
import chat.redpacket.ClickGuard;
import app.shared.base.util.AppUtils;
import app.dialog.CommonDialog;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.shake.service.ShakeService;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class ShakeManager {
    private final Context mCtx;
    private static ShakeManager mInstance;

    /**
     * Stays true until setForeground is first called; above API 21 it decides whether the app
     * counts as running.
     */
    private boolean foreground = true;
    /**
     * Only stored and returned here; onShake does not read it.
     */
    private boolean shakeEnabled = true;
    private int sensorLevel = 1;
    /**
     * Filled lazily by getKeyguardManager and reused after that.
     */
    private KeyguardManager keyguardManager;

    public boolean getShakeEnabled() {
        return shakeEnabled;
    }

    /**
     * Any state other than idle, so ringing as well as off-hook, counts as in a call.
     */
    private boolean isInCall() {
        TelephonyManager tm = (TelephonyManager) (mCtx.getSystemService(Context.TELEPHONY_SERVICE));
        int callState = tm.getCallState();
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Only the first caller's context is used, and only its application context; contexts passed
     * on later calls are ignored.
     */
    public static ShakeManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ShakeManager.class) {
                if (mInstance == null) {
                    mInstance = new ShakeManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The application context is kept so that the long-lived singleton does not hold on to an
     * activity.
     */
    private ShakeManager(Context context) {
        mCtx = context.getApplicationContext();
    }

    public long getDelayTime() {
        return 1000;
    }


    /**
     * Returns 0 when getKeys gives null; ShakeService needs a count above 0 before it calls
     * onShake.
     */
    public int getKeyCount() {
        LockDatabase instance = LockDatabase.getInstance();
        LockDatabase.getInstance().release();
        int result = 0;
        ArrayList<KeyBean> keys = instance.getKeys();
        if (keys != null) {
            result = keys.size();
        }
        return result;
    }

    public void onShake(String currentPackage) {
        if (isInCall()) {
            return;
        }
        KeyguardManager km = getKeyguardManager();
        boolean locked = km.inKeyguardRestrictedInputMode();
        boolean running = ClickGuard.isAppForeground(mCtx);
        boolean first = ClickGuard.isShakeLimited();
        boolean lock = ClickGuard.isTopAppAllowed(mCtx);

        int sdkInt = Build.VERSION.SDK_INT;
        // On API 21 and below, the three values read from ClickGuard are used as they are.
        if (sdkInt > Build.VERSION_CODES.LOLLIPOP) {
            if (isAccessibilityEnabled(mCtx) && !TextUtils.isEmpty(currentPackage)) {
                lock = ClickGuard.getAllowedPackages(mCtx).contains(currentPackage);
                // The app counts as running when the current window belongs to the package named
                // here or the foreground flag is set.
                running = "com.dorsario.lock".equals(currentPackage) | foreground;
            } else {
                // Without the accessibility service or a known package, only the foreground flag
                // counts and lock is forced false, so the toast fires when first is true and the
                // app is in the background.
                running = foreground;
                if (first && !running) {
                    ToastUtil.show(mCtx.getString(R.string.shake_help_open_info), mCtx);
                }
                lock = false;
            }
        }

        // The launch is skipped only when all four conditions hold. For example, with the screen
        // unlocked, the app in the background, the package not allowed and first true, nothing
        // opens and no sound plays; if first is false, every shake goes on.
        if (!locked && !running && !lock && first) {
            return;
        }

        // The lock screen takes priority: when locked, ShakeActivity opens even if the other flags
        // would allow the launcher path.
        if (locked) {
            // 锁屏，打开ShakeActivity
            Intent shakeIntent = new Intent(mCtx, ShakeActivity.class);
            shakeIntent.setAction("action.shake");
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            shakeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shakeIntent.putExtra("extra.locked", locked);
            mCtx.startActivity(shakeIntent);
        } else {
            Intent openDoorIntent = new Intent(mCtx, LauncherActivity.class);
            openDoorIntent.setAction("open_door");
            openDoorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openDoorIntent.putExtra("extra.action", 4);
            openDoorIntent.putExtra("extra.shake", "extra.shake");
            openDoorIntent.putExtra("extra.change_tab", 0);
            mCtx.startActivity(openDoorIntent);
        }
        // The sound plays after either launch, but not when the method returned early.
        playSound(R.raw.shake);
    }

    /**
     * 检查辅助功能是否开启
     */
    public boolean isAccessibilityEnabled(Context mContext) {
        // Starting at 0 means a missing setting is treated as disabled, not as an error.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.i("ShakeManager", e.getMessage());
        }
        if (accessibilityEnabled == 1) {
            String services = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (services != null) {
                // Case-insensitive substring match against the list of enabled services, so any
                // enabled accessibility service whose entry contains this package name counts.
                return services.toLowerCase().contains(mContext.getPackageName().toLowerCase());
            }
        }
        return false;
    }


    /**
     * The flag is cleared on the first call even when the version check fails, so this returns
     * true at most once per stored preferences and only for that version code.
     */
    public boolean isFirstRun(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("terminus", Context.MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirst", true);
        if (isFirst) {
            preferences.edit().putBoolean("isFirst", !isFirst).commit();
        }
        return isFirst && AppUtils.getVersionCode(context) == 410;
    }

    public KeyguardManager.KeyguardLock getKeyguardLock() {
        // The tag is the simple class name of the application context.
        return getKeyguardManager().newKeyguardLock(mCtx.getClass().getSimpleName());
    }


    public KeyguardManager getKeyguardManager() {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) mCtx.getSystemService(Activity.KEYGUARD_SERVICE);
        }
        return keyguardManager;
    }

    /**
     * Only the most recently shown popup is tracked, so dismissPopup can reach only that one.
     */
    private PopupWindow popupWindow;

    /**
     * Shown at the top-left of the decor view with offset 0,0. The transparent background together
     * with outside-touchable lets a touch outside the popup close it, and a click on the view
     * itself also dismisses it.
     */
    public void showPopupView(Activity context, final View view, int width, int height) {
        View parent = context.getWindow().getDecorView().getRootView();
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
        view.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Inflated without a parent and shown full-screen through MATCH_PARENT in both directions.
     */
    public void showPopupLayout(Activity context, int layout) {
        showPopupView(context, LayoutInflater.from(context).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Cleared after dismissing, so repeated calls do nothing.
            popupWindow = null;
        }
    }

    /**
     * Returns null when MediaPlayer.create fails; otherwise the player is already started and
     * releases itself on completion, so callers must not use it after that.
     */
    public MediaPlayer playSound(int resId) {
        final MediaPlayer mediaPlayer = MediaPlayer.create(mCtx, resId);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    // Returning false lets MediaPlayer go on to call the completion listener.
                    return false;
                }
            });
            mediaPlayer.start();
        }
        return mediaPlayer;
    }

    /**
     * The dialog can only be closed with its two buttons; both dismiss it, so onDismissListener
     * runs for either choice.
     */
    public void showAccessibilityDialog(final Activity context, DialogInterface.OnDismissListener onDismissListener) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.shake_help_not_open);
        dialog.setMessage(R.string.shake_help_open_info);
        dialog.setOkButtonDismissing(R.string.setting_help_goto_open, v -> {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dialog.dismiss();
        });

        dialog.setCancelButton(R.string.cancel, v -> {
            dialog.dismiss();
            int closeDialogTime = AppPreferences.getCloseDialogTime(context);
            // Pre-increment stores the read value plus one, so a stored 2 becomes 3.
            AppPreferences.setCloseDialogTime(context, ++closeDialogTime);
        });
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * Level 1 sends action.stop and any other level sends action.start; in both cases the level is
     * also forwarded to ShakeHelper.
     */
    public void setSensorState(int level) {
        this.sensorLevel = level;
        if (level == 1) {
            {
                Intent serviceIntent = new Intent(mCtx, ShakeService.class);
                serviceIntent.setAction("action.stop");
                mCtx.startService(serviceIntent);
            }
        } else {
            Intent serviceIntent = new Intent(mCtx, ShakeService.class);
            serviceIntent.setAction("action.start");
            mCtx.startService(serviceIntent);
        }
        ShakeHelper.getInstance().setLevel(level);
    }

    public void resumeShake() {
        Intent serviceIntent = new Intent(mCtx, ShakeService.class);
        serviceIntent.setAction("action.resume");
        // ShakeService handles this action by setting its active flag back to true.
        mCtx.startService(serviceIntent);
    }

    public void setAccuracy(int accuracy) {
        Intent serviceIntent = new Intent(mCtx, ShakeService.class);
        serviceIntent.setAction("action.accuracy");
        // ShakeService passes this value directly to registerListener as the sampling delay.
        serviceIntent.putExtra("extra.accuracy", accuracy);
        mCtx.startService(serviceIntent);
    }

    //设置应用是否在前台
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

}
