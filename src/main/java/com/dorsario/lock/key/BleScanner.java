/*
 * Wraps the system Bluetooth adapter's LE scan in a lazily created singleton and passes every
 * result to the callback given to the latest startScan.
 */
package com.dorsario.lock.key;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

@TargetApi(18)
public class BleScanner implements BluetoothAdapter.LeScanCallback
{

  private final String TAG;

  private Context mContext;

  private BluetoothAdapter bluetoothAdapter;

  private static BleScanner instance;

  private BleScanCallback mCallback;

  private BleScanner(Context context)
  {
    TAG = BleScanner.class.getName();
    mContext = context;
    init();
  }

  public static BleScanner getInstance(Context context)
  {
    // The context from the first call is kept for the life of the singleton; contexts passed in
    // later calls are ignored.
    if (instance == null)
      instance = new BleScanner(context);
    return instance;
  }

  public void stopScan()
  {
    if (bluetoothAdapter == null)
      return;
    bluetoothAdapter.stopLeScan(this);
  }

  public void startScan(BleScanCallback callback)
  {
    if (bluetoothAdapter == null)
      return;
    // The callback is set before scanning starts, so the first result already has a receiver.
    mCallback = callback;
    bluetoothAdapter.startLeScan(this);
  }

  public void init()
  {
    // Below API 18, or without the BLE feature, the adapter stays null, and startScan and stopScan
    // then return without doing anything.
    if (Build.VERSION.SDK_INT < 18 || !mContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
      return;
    bluetoothAdapter = ((BluetoothManager)mContext.getSystemService("bluetooth")).getAdapter();
  }

  @Override
  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
  {
    if (mCallback != null)
      mCallback.onLeScan(device, rssi, scanRecord);
  }

  public static abstract interface BleScanCallback
  {
    public abstract void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
  }
}
