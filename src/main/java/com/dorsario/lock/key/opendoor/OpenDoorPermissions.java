/*
 * Static helpers that decide whether door opening can work on this device (Bluetooth, network,
 * location services, runtime permissions) and show dialogs that send the user to the Bluetooth or
 * location settings. Static fields track the Bluetooth-disabled dialog across calls: dialogShowing
 * with a weak reference to its activity stops a second copy while the first is still on a live
 * screen. bluetoothSettingsOpened records that the user went to the settings from that dialog.
 */
package com.dorsario.lock.key.opendoor;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.dorsario.lock.library.util.NetworkUtils;
import android.support.v4.app.ActivityCompat;
import app.dialog.CommonDialog;

import com.dorsario.tjjrj.R;

import java.lang.ref.WeakReference;

public class OpenDoorPermissions {
  /**
   * Set when the user leaves for Bluetooth settings from the disabled dialog; nothing here resets
   * it.
   */
  public static boolean bluetoothSettingsOpened;
  public static boolean dialogShowing;
  /**
   * Weak, so a finished activity can be collected; used to tell whether a dialog marked showing is
   * really still up.
   */
  private static WeakReference<Activity> dialogActivity;
  /**
   * Request code passed with requestOpenDoorPermissions, for matching the permission result.
   */
  public static final int REQUEST_OPEN_DOOR = 301;

  /**
   * True if either Bluetooth is on or a network connection exists; a device without an adapter
   * relies on the network alone.
   */
  public static boolean isBluetoothOrNetworkAvailable(Context context) {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    return (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) || NetworkUtils.isNetworkAvailable(context);
  }

  public static boolean canScan(Context context) {
    // Needs all three permissions, plus location services on or a network connection.
    return hasRequiredPermissions(context) && (isLocationEnabled(context) || NetworkUtils.isNetworkAvailable(context));
  }

  /**
   * A null context yields false. Coarse location, fine location and phone state must all be
   * granted, unlike hasLocationPermission, which accepts either location permission.
   */
  public static boolean hasRequiredPermissions(Context context) {
    if (context == null) {
      return false;
    }

    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasLocationPermission(Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  /** Asks for the permissions that hasRequiredPermissions checks. */
  public static void requestOpenDoorPermissions(Activity activity) {
    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, REQUEST_OPEN_DOOR);
  }

  public static boolean isLocationEnabled(Context context) {
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    boolean isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean isNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    // GPS alone is enough; the network location provider counts only with a live network
    // connection.
    return isGpsEnabled || (isNetworkEnabled && NetworkUtils.isNetworkAvailable(context));
  }

  public static boolean isBluetoothEnabled() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    return (bluetoothAdapter != null && bluetoothAdapter.isEnabled());
  }

  public static void showBluetoothDisabledDialog(final Activity activity) {
    // Skips when a dialog is already marked showing on an activity that is still alive; if that
    // activity is gone, the flag is stale and a new dialog is shown.
    if (dialogShowing && !isDialogActivityGone()) {
      return;
    }
    CommonDialog dialog = new CommonDialog(activity);
    // Not cancellable, so dialogShowing is cleared only through the two buttons.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(R.string.bluetooth_enable);
    dialog.setOkButtonDismissing(R.string.setting_bluetooth, view -> {
      Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);

      activity.startActivity(intent);
      bluetoothSettingsOpened = true;
      dialogShowing = false;
    });
    dialog.setCancelButton(R.string.cancel, view -> dialogShowing = false);
    dialog.setCanceledOnTouchOutside(false);
    // Flag and activity are recorded just before show, matching the check above.
    dialogShowing = true;
    dialogActivity = new WeakReference<>(activity);
    dialog.show();
  }

  private static boolean isDialogActivityGone() {
    Activity shown = dialogActivity == null ? null : dialogActivity.get();
    // isDestroyed exists only from API 17, so older versions rely on null and isFinishing.
    return shown == null || shown.isFinishing()
        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && shown.isDestroyed());
  }

  /**
   * Shown on every call; unlike the dialog above it sets no tracking flags, and its cancel action
   * is empty.
   */
  public static void showBluetoothClosedWarning(final Activity activity) {
    CommonDialog dialog = new CommonDialog(activity);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle("温馨提示");
    dialog.setMessage("当前蓝牙已关闭，可能会影响开锁准确性，建议你开启蓝牙");
    dialog.setOkButtonDismissing(R.string.open_bluetooth2, view -> {
      Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);

      activity.startActivity(intent);
    });
    dialog.setCancelButton(R.string.cancel, view -> {
    });
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Offers both settings screens: OK opens Bluetooth settings, the cancel button opens location
   * settings.
   */
  public static void showBluetoothAndLocationClosedDialog(final Activity activity) {
    CommonDialog dialog = new CommonDialog(activity);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle("温馨提示");
    dialog.setMessage("当前蓝牙和定位服务均已关闭，示例助手无法为你提供开锁服务");
    dialog.setOkButtonDismissing(R.string.open_bluetooth1, view -> {
      Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);

      activity.startActivity(intent);
    });
    dialog.setCancelButton(R.string.open_location, view -> {
      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

      activity.startActivity(intent);
    });
    // This later call overrides the false set above, so a touch outside closes this dialog.
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }
}
