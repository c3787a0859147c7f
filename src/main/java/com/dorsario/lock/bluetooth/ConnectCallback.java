/*
 * Handles the driver's outcome for one BluetoothConnection. On success it marks the link
 * connected, updates the local key store according to the response type, delivers the result
 * unless cancelled, and logs 2003 for request "05" or 2002 otherwise. On failure it stops if the
 * connection is no longer registered; codes 200004 and 200021 tear the link down, other codes
 * above 200000 close and retry, and codes up to 200000 are delivered as the lock's answer while
 * the link stays usable for reuseConnection.
 */
package com.dorsario.lock.bluetooth;

import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.command.DisableKeyPasswordCommand;
import com.dorsario.lock.command.PairingCommand;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.BareCommonResponse;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.protocol.ProtoOnlyResponse;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.util.Utils;

class ConnectCallback implements ResultCallback {

	final BluetoothConnection connection;

	ConnectCallback(BluetoothConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onSuccess(OpenResult result) {
		BluetoothConnection.stateFlags.put(connection.mRequest.getMacAddress(), connection.mRequest.isAesEnabled());
		// An outcome reaching any instance other than the connection's connCallback is ignored,
		// although the state flag has already been written.
		if (this != connection.connCallback) {
			Log.d("BluetoothGatt", "onSuccess: connCallback is not same");
			return;
		}
		if (LockManager.isDebugEnabled()) {
			Log.i("BluetoothGatt", "operator lock succ");
		}
		connection.connecting = false;
		connection.connected = true;
		connection.lastActiveTime = System.currentTimeMillis();
		BluetoothScanner.getInstance(connection.mContext).touch(connection.mRequest.getMacAddress());

		// Pairing stores the key under the device-name suffix, falling back to the address when
		// the name is empty, together with the UUID and secret that prepareRequest put on the
		// request.
		if (result instanceof PairLockResponse) {
			String deviceName = TextUtils.isEmpty(connection.bluetoothDevice.getName()) ? connection.bluetoothDevice.getAddress() :
					connection.bluetoothDevice.getName();
			String shortName = Utils.getDeviceSuffix(deviceName);
			PairLockResponse plr = (PairLockResponse) result;
			plr.setName(shortName);
			plr.setUuid(connection.mRequest.getUUID());
			plr.setSecret(connection.mRequest.getSecret());
			CommonKeyDao.getInstance(connection.mContext).insertKey(shortName, (PairLockResponse) result);
		} else if (result instanceof OpenLockResponse) {
			CommonKeyDao.getInstance(connection.mContext).updateOpenDoor((OpenLockResponse) result);
			// Only successful opens update lastConnectTimes.
			BluetoothConnection.lastConnectTimes.put(connection.mAddress, System.currentTimeMillis());
		} else if (result instanceof BareCommonResponse) {
			// A BareCommonResponse removes the stored key for this address.
			CommonKeyDao.getInstance(connection.mContext).deleteById(connection.mAddress);
		} else if (result instanceof ProtoOnlyResponse) {
			// The cast requires the current request to be a DisableKeyPasswordCommand whenever a
			// ProtoOnlyResponse arrives.
			CommonKeyDao.getInstance(connection.mContext).updatePassword(result.getMacAddress(),
					((DisableKeyPasswordCommand) connection.mRequest).getGuestKey());
		}

		// Same lock as BluetoothConnection.cancel, so a cancel that has completed stops delivery.
		synchronized (connection) {
			if (!connection.cancelled) {
				connection.callback.onSuccess(result);
			}
		}
		// Request "05" logs 2003; any other request logs 2002.
		int resultCode = "05".equals(connection.mRequest.getRequestId()) ? 2003 : 2002;
		connection.saveKeyLog(resultCode);
	}

	@Override
	public void onFail(int errorCode) {
		if (this != connection.connCallback) {
			Log.d("BluetoothGatt", "onFail: connCallback is not same");
			return;
		}
		if (LockManager.isDebugEnabled()) {
			Log.i("BluetoothGatt", "operator lock fail errcode: " + errorCode);
		}
		connection.connecting = false;
		// Cancelled or torn-down connections stop here, with connecting already cleared.
		if (BluetoothConnection.connections.get(connection.mAddress) == null) {
			return;
		}
		switch (errorCode) {
		// Both codes end the connection; only 200004 reaches the caller, as 110002, and 200021
		// ends silently.
		case 200004:
		case 200021:
			connection.cancelled = true;
			connection.connected = false;
			connection.connecting = false;
			BluetoothConnection.connections.remove(connection.mAddress);
			if (connection.connector != null) {
				connection.connector.close();
				connection.connector = null;
			}
			synchronized (connection) {
				if (errorCode == 200004) {
					connection.callback.onFail(110002);
				}
			}
			break;

		default:
			// Closes the driver, waits 1500 ms on the reporting thread, then reconnects with the
			// same connCallback if still registered and not cancelled. Each such failure triggers
			// one more attempt, so retries go on until cancel or a different code.
			if (errorCode > 200000) {
				connection.connected = false;
				connection.connector.close();
				BluetoothConnection.sleepMillis(1500);
				if (!connection.cancelled && BluetoothConnection.connections.get(connection.mAddress) != null) {
					connection.connector.connect(connection.connCallback);
					connection.connecting = true;
					if (LockManager.isDebugEnabled()) {
						Log.i("BluetoothGatt", "operator lock doConnect retry: ");
					}
				}
			} else {
				// Codes up to 200000 keep the link connected so reuseConnection can send another
				// request; pairing failures are not written to the key log.
				BluetoothConnection.stateFlags.put(connection.mRequest.getMacAddress(),
						connection.mRequest.isAesEnabled());
				connection.connected = true;
				connection.lastActiveTime = System.currentTimeMillis();
				synchronized (connection) {
					if (!connection.cancelled) {
						connection.callback.onFail(errorCode);
					}
				}
				if (!(connection.mRequest instanceof PairingCommand)) {
					connection.saveKeyLog(errorCode);
				}
			}
			break;
		}
	}
}
