/*
 * Runs one lock operation over Bluetooth for one device address and reports the outcome to the
 * caller's callback on the main thread. The constructor picks a timeout from the request id and
 * gets the adapter. connect() fills in the request through prepareRequest, registers the instance
 * in the static connections map keyed by MAC address, and submits executor tasks on a bonded or a
 * scan path. doConnect then opens a classic or GATT driver with connCallback, and ConnectCallback
 * handles what the driver reports. cancel, ConnectCallback and reuseConnection all read and write
 * the same connecting/connected/cancelled flags and the shared maps.
 */
package com.dorsario.lock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.dorsario.lock.command.CipherKeyCommand;
import com.dorsario.lock.command.DisableKeyPasswordCommand;
import com.dorsario.lock.command.EmployeeSetCommand;
import com.dorsario.lock.command.InstallPositionCommand;
import com.dorsario.lock.command.NetConfigCommand;
import com.dorsario.lock.command.NfcSettingsCommand;
import com.dorsario.lock.command.OpenLockCommand;
import com.dorsario.lock.command.PairingCommand;
import com.dorsario.lock.command.PhoneCommand;
import com.dorsario.lock.command.ResetNfcCommand;
import com.dorsario.lock.command.RsaCommand;
import com.dorsario.lock.command.ServerConfigCommand;
import com.dorsario.lock.command.ProductKeyServerConfigCommand;
import com.dorsario.lock.command.WifiConfigCommand;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.domain.KeyLogBean;
import com.dorsario.lock.library.report.LockLogReportFactory;
import com.dorsario.lock.library.report.ReportManager;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.library.util.GsonHolder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothConnection {

	/**
	 * Wraps the caller's callback so every result is posted to the main-looper handler through
	 * SuccessDispatch or FailDispatch instead of running on the reporting thread; with a null
	 * delegate, results are dropped.
	 */
	class PostingCallback implements ResultCallback {
		ResultCallback delegate;

		public PostingCallback(ResultCallback delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onSuccess(final OpenResult result) {
			if (delegate != null) {
				handler.post(new SuccessDispatch(this, result));
			}
		}

		@Override
		public void onFail(final int errorCode) {
			if (delegate != null) {
				handler.post(new FailDispatch(this, errorCode));
			}
		}
	}

	/**
	 * Main-looper handler that every PostingCallback of this instance posts through.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	protected final BluetoothAdapter bluetoothAdapter;
	/**
	 * One live connection per MAC address, shared by all instances. connect adds the entry;
	 * cancel, BLE-missing failures and terminal driver errors remove it. ConnectCallback.onFail
	 * stops as soon as the entry is gone.
	 */
	static final Map<String, BluetoothConnection> connections = new ConcurrentHashMap<String, BluetoothConnection>();
	/**
	 * Per address, the request's isAesEnabled value recorded when the lock replied; connect clears
	 * it, and getStateFlag reads a missing entry as false.
	 */
	static final Map<String, Boolean> stateFlags = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Time of the last successful open per address, kept for at most 20 addresses with the least
	 * recently used evicted.
	 */
	static final LruCache<String, Long> lastConnectTimes = new LruCache<>(20);

	protected Context mContext;
	protected OpenResult mResponse;
	/**
	 * Milliseconds; the constructor and reuseConnection overwrite it per request.
	 */
	int timeout = 3000;
	boolean ready = false;
	ConnectionDriver connector;

	ResultCallback callback;
	BaseLockPacket mRequest;
	String mAddress;
	long lastActiveTime;
	/**
	 * Shared with ConnectCallback, which sets and clears them from driver threads; cancelled
	 * suppresses caller callbacks and stops retries.
	 */
	boolean connecting, connected, cancelled;
	protected BluetoothDevice bluetoothDevice;

	BluetoothConnection(Context context, BaseLockPacket cmd, OpenResult resp, ResultCallback callback) {
		mContext = context;
		mRequest = cmd;
		mResponse = resp;
		mAddress = cmd.getMacAddress();
		// The field is always a wrapper, so it is never null even when the caller passed null.
		this.callback = new PostingCallback(callback);

		// Request id "07" gets 10000 ms, "52" gets 6000 ms, any other id gets 3000 ms.
		if ("07".equals(mRequest.getRequestId()))
			timeout = 10000;
		else if ("52".equals(mRequest.getRequestId()))
			timeout = 6000;
		else
			timeout = 3000;
		// BluetoothManager exists from API 18; older systems fall back to the default adapter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			bluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		} else {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
	}

	/**
	 * The single ConnectCallback for this connection; ConnectCallback ignores any outcome that
	 * reaches an instance other than this field, and drivers and retries always receive this one.
	 */
	final ResultCallback connCallback = new ConnectCallback(this);

	/**
	 * Sleeps in 1 ms steps, so sleepMillis(1500) makes 1500 Thread.sleep(1) calls; an interrupt is
	 * only logged and the loop goes on, and total time is at least the given value.
	 */
	public static void sleepMillis(int millis) {
		while (millis-- > 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes any earlier driver first so only one is open. Bonded devices use ClassicConnector.
	 * Unbonded ones need the BLE feature: without it the connection is cancelled, deregistered and
	 * failed with 3006.
	 */
	final void doConnect() {
		if (LockManager.isDebugEnabled()) {
			Log.i("BluetoothGatt", "doConnect");
		}
		if (connector != null) {
			connector.close();
			connector = null;
		}
		if (DeviceFinder.getBondedDevice(mContext, mAddress) == null) {
			if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				cancelled = true;
				connected = false;
				connecting = false;
				connections.remove(mAddress);
				callback.onFail(3006);
				return;
			}
			connector = new GattConnector(mContext, this);
		} else {
			connector = new ClassicConnector(mContext, this);
		}
		connector.connect(connCallback);
	}

	/**
	 * Matches the scanner's current device list by exact address string and keeps the match in
	 * bluetoothDevice, which ConnectCallback reads for the device name after a pairing succeeds.
	 */
	final boolean findDevice() {
		for (ScanDevice scanDevice : BluetoothScanner.getInstance(mContext).getDevices()) {
			if (mAddress.equals(scanDevice.getAddress())) {
				bluetoothDevice = scanDevice.device;
				return true;
			}
		}
		return false;
	}

	/**
	 * A null or empty address returns null without touching the map.
	 */
	static BluetoothConnection getConnection(String address) {
		if (TextUtils.isEmpty(address)) {
			return null;
		}
		return connections.get(address);
	}

	/**
	 * Registers the report factory on every call, then reports the log's create time, result code
	 * and the whole log bean as JSON.
	 */
	final void saveKeyLog(int result) {
		KeyLogBean keyLog = new KeyLogBean(mContext, this);
		keyLog.setResult(result);
		ReportManager instance = ReportManager.getInstance(mContext);
		instance.register(DBKeyLogBean.class, new LockLogReportFactory(mContext));
		instance.reportData(new DBKeyLogBean(keyLog.createTime, keyLog.result,
				GsonHolder.getDefault().toJson(keyLog)));
	}

	/**
	 * Returns false after sending a code to the callback, so connect registers nothing: 8001 when
	 * Bluetooth is off, 7001 when the address is malformed. On success it fills in the response
	 * address and the request's credentials.
	 */
	protected boolean prepareRequest() {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			callback.onFail(8001);
			return false;
		} else if (!BluetoothAdapter.checkBluetoothAddress(mAddress)) {
			callback.onFail(7001);
			return false;
		}
		mResponse.setMacAddress(mAddress);
		if (mRequest instanceof PairingCommand) {
			// A random UUID without dashes has 32 hex characters; the first 24 are kept and
			// uppercased, and the first character is then forced to "1", e.g. "3F2A…" becomes
			// "1F2A…". The same 24-character value goes to request and response.
			String uuid = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 24).toUpperCase();
			if (LockManager.isDebugEnabled()) {
				Log.d("BluetoothGatt", "Pair uuid:" + uuid);
			}
			uuid = "1" + uuid.substring(1);
			mRequest.setUuid(uuid);
			((PairLockResponse) mResponse).setUuid(uuid);
			mResponse.setPassword(mRequest.getSecret());
		} else if (TextUtils.isEmpty(mRequest.getUUID())) {
			PairLockResponse stored = CommonKeyDao.getInstance(mContext).findById(mRequest.getAddress());
			if (stored == null) {
				callback.onFail(7003);
				return false;
			}
			mRequest.setUuid(stored.getUUID());
			mRequest.setIndex(stored.getMacAddressIndex());
			// A secret the caller supplied is kept; the stored one only fills a blank.
			if (TextUtils.isEmpty(mRequest.getSecret())) {
				mRequest.setSecret(stored.getSecret());
			}
			// For DisableKeyPasswordCommand the response password is the guest key; for other
			// requests the stored secret only replaces an empty password.
			if (mRequest instanceof DisableKeyPasswordCommand) {
				mResponse.setPassword(((DisableKeyPasswordCommand) mRequest).getGuestKey());
			} else if (TextUtils.isEmpty(mResponse.getPassword())) {
				mResponse.setPassword(stored.getSecret());
			}
			// The listed command types also receive the stored index through their own setIndex;
			// OpenLockCommand's response additionally gets the stored UUID.
			if (mRequest instanceof OpenLockCommand) {
				((OpenLockResponse) mResponse).setUuid(stored.getUUID());
				((OpenLockCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof CipherKeyCommand) {
				((CipherKeyCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof WifiConfigCommand) {
				((WifiConfigCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof NfcSettingsCommand) {
				((NfcSettingsCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof ResetNfcCommand) {
				((ResetNfcCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof PhoneCommand) {
				((PhoneCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof EmployeeSetCommand) {
				((EmployeeSetCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof InstallPositionCommand) {
				((InstallPositionCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof ServerConfigCommand) {
				((ServerConfigCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof ProductKeyServerConfigCommand) {
				((ProductKeyServerConfigCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof RsaCommand) {
				((RsaCommand) mRequest).setIndex(stored.getMacAddressIndex());
			} else if (mRequest instanceof NetConfigCommand) {
				((NetConfigCommand) mRequest).setIndex(stored.getMacAddressIndex());
			}
		}
		return true;
	}

	/**
	 * Synchronized on the instance, the same lock ConnectCallback holds while it checks cancelled
	 * and delivers, so after cancel returns those paths no longer call the callback. It does
	 * nothing when no connection is registered for the address.
	 */
	public synchronized void cancel() {
		if (connections.get(mAddress) == null) {
			return;
		} else {
			if (LockManager.isDebugEnabled()) {
				Log.i("BluetoothGatt", "exec cancel");
			}
			connected = false;
			connecting = false;
			cancelled = true;
			connections.remove(mAddress);
			if (connector != null) {
				connector.close();
				connector = null;
			}
		}
	}

	/**
	 * If prepareRequest fails, nothing is registered. Otherwise the instance is registered, its
	 * old state flag cleared and cancelled reset before the tasks are submitted; unbonded devices
	 * also start a scan so the scan task has devices to search.
	 */
	void connect() {
		Log.i("BluetoothGatt", "operator lock: " + mAddress);
		if (!prepareRequest()) {
			return;
		}
		connections.put(mAddress, this);
		stateFlags.remove(mAddress);
		lastActiveTime = System.currentTimeMillis();
		cancelled = false;
		LockManager.executor.submit(new PreConnectTask(this));
		connecting = true;
		if (DeviceFinder.getBondedDevice(mContext, mAddress) != null) {
			LockManager.executor.submit(new BondedConnectTask(this));
		} else {
			BluetoothScanner.getInstance(mContext).startScan();
			LockManager.executor.submit(new ScanConnectTask(this));
		}
	}

	public BaseLockPacket getRequest() {
		return mRequest;
	}

	public OpenResult getResponse() {
		return mResponse;
	}

	/**
	 * A missing entry counts as false.
	 */
	protected boolean getStateFlag(String address) {
		Boolean flag = stateFlags.get(address);
		return flag == null ? false : flag.booleanValue();
	}

	public boolean isConnecting() {
		return connecting;
	}

	/**
	 * Sends a new request over an open link. Without one, 100002 goes to the new request's
	 * callback, and the previous request's callback is not replaced.
	 */
	void reuseConnection(BaseLockPacket cmd, OpenResult resp, ResultCallback callback) {
		if (!connected || connector == null) {
			if (LockManager.isDebugEnabled()) {
				Log.w("BluetoothGatt", "当前锁正在获取状态， 请稍后");
			}
			new PostingCallback(callback).onFail(100002);
		} else {
			// The new request, response and callback replace the old ones before prepareRequest
			// runs, so a prepare failure reaches the new callback. The timeout here is 10000 ms
			// for "07" and 3000 ms otherwise.
			lastActiveTime = System.currentTimeMillis();
			mRequest = cmd;
			mResponse = resp;
			this.callback = new PostingCallback(callback);
			mResponse.setMacAddress(mAddress);
			if ("07".equals(mRequest.getRequestId()))
				timeout = 10000;
			else
				timeout = 3000;

			if (prepareRequest()) {
				// Reuses the open driver with the same connCallback, so ConnectCallback still
				// accepts the outcome.
				connector.reconnect(connCallback);
				connecting = true;
			}
		}
	}
}
