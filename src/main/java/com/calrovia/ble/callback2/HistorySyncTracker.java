/*
 * A PedometerInfo with a non-zero measurement count opens a sync for its MAC: the total is stored,
 * START is reported and a timeout is posted on the supplied Handler. Later data objects add to a
 * received count, rearming the timeout and reporting SYNCING with progress, until the received
 * count reaches the total and END is reported with 100. updateSyncState lets START through only
 * for a MAC with no recorded state, and SYNCING or END only after START or SYNCING, so repeated or
 * out-of-order reports are swallowed. None of the maps is synchronized.
 */
package com.calrovia.ble.callback2;

import android.os.Handler;

import com.calrovia.ble.bean.CaloriesData;
import com.calrovia.ble.bean.CaloriesDetailData;
import com.calrovia.ble.bean.HeartRateData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.SleepData;
import com.calrovia.ble.bean.StepData;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.report.message.MessageType;

import device.settings.DeviceStatusListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Tracks A5 history sync per MAC address and reports START, SYNCING and END to the status listener. A 2 s
 * timer per device covers gaps between chunks. All maps are keyed by MAC address.
 */
public class HistorySyncTracker {
	/**
	 * 历史数据超时时间，单位毫秒
	 */
	private final long historyTimeoutMs = 2000L;
	/**
	 * syncStates holds the last reported state per MAC; END stays there until a new PedometerInfo
	 * for that MAC removes it.
	 */
	private Map syncStates = new HashMap();
	/**
	 * timeoutTasks holds the pending SyncTimeoutTask per MAC so it can be removed from the handler
	 * later.
	 */
	Map timeoutTasks = new HashMap();
	private Handler handler;

	public HistorySyncTracker(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 同步进度处理
	 * 
	 * @param device
	 * @param value
	 * @param statusListener
	 * @param data
	 */
	public void onHistoryData(LsDeviceInfo device, Object value, DeviceStatusListener statusListener, byte data[]) {
		try {
			// Only A5 devices with a value and a status listener are tracked.
			if (device == null || value == null || statusListener == null || !(ProtocolType.A5.toString().equalsIgnoreCase(device.getProtocolType()))) {
				return;
			}

			String mac = device.getMacAddress();

			if (value instanceof PedometerInfo) {
				// A new PedometerInfo clears the state and the received count, so a new round can
				// START again even after END.
				if (syncStates.containsKey(mac)) {
					syncStates.remove(mac);
				}
				receivedCounts.remove(mac);

				Integer measureDataSize = ((PedometerInfo) value).getMeasurementDataSize();

				// A null or zero count starts no sync.
				if (measureDataSize != null && measureDataSize.intValue() != 0) {

					// 更新状态
					updateSyncState(statusListener, mac, DataSyncingState.START, 0);
					this.totalCounts.put(mac, measureDataSize);
					// 开启超时定时器
					scheduleTimeout(mac, statusListener);
					return;
				}
				return;
			}

			// A stored total means a sync was opened by a PedometerInfo, so this chunk counts
			// toward it.
			if (totalCounts.get(mac) != null) {

				if (isSyncEnd(mac)) {
					return;
				}

				// 接收的部分历史数据，计入获取的历史数据并计算进度、更新状态
				Integer currentSize = (Integer) (receivedCounts.get(mac));
				if (currentSize == null) {
					currentSize = 0;
				}

				currentSize = currentSize + countRecords(value, data);

				receivedCounts.put(mac, currentSize);
				// Progress is an integer percent capped at 99, which leaves 100 for END. Example:
				// 20 of 50 records gives 20*100/50 = 40, and 199 of 200 gives 99.
				int progress = Math.min((currentSize * 100 / ((Integer) totalCounts.get(mac)).intValue()), 99);
				// 结束标志
				if (((Integer) totalCounts.get(mac)).intValue() - ((Integer) receivedCounts.get(mac)).intValue() <= 0) {

					// 消除定时器
					cancelTimeout(mac);
					updateSyncState(statusListener, mac, DataSyncingState.END, 100);
					return;
				}

				// 消除定时器，重新开启
				cancelTimeout(mac);
				scheduleTimeout(mac, statusListener);
				// 更新同步进度和同步状态
				updateSyncState(statusListener, mac, DataSyncingState.SYNCING, progress);
				return;
			}
			// 错过的接收设备信息，进入同步过程
			if (!(value instanceof SleepData || value instanceof PedometerHeartRateData)) {
				return;
			}
			// 数量不足
			if (!hasEnoughRecords(value)) {
				return;
			}
			if (isSyncEnd(mac)) {
				return;
			}
			// 更新状态
			updateSyncState(statusListener, mac, DataSyncingState.START, 0);
			// 消除定时器，重新开启
			cancelTimeout(mac);
			scheduleTimeout(mac, statusListener);
		} catch (Exception e) {
			String message = "start receive historyData err, " + e.toString();
			String mac = device.getMacAddress();
			reportWarning(mac, message, false);
		}
	}

	/**
	 * Counts one per item for sleep and heart-rate lists, and two per item for calories, calories
	 * detail and step lists. Any other type counts the raw packet length minus one. Example: a
	 * StepData with 5 steps counts as 10.
	 */
	private int countRecords(Object value, byte data[]) {
		if (value instanceof SleepData) {
			return ((SleepData) value).getSleepItems().size();
		} else if (value instanceof PedometerHeartRateData) {
			return ((PedometerHeartRateData) value).getHeartRates().size();
		} else if (value instanceof CaloriesData) {
			return ((CaloriesData) value).getCalories().size() * 2;
		} else if (value instanceof CaloriesDetailData) {
			return ((CaloriesDetailData) value).getCalories().size() * 2;
		} else if (value instanceof HeartRateData) {
			return ((HeartRateData) value).getHeartRates().size();
		} else if (value instanceof StepData) {
			return ((StepData) value).getSteps().size() * 2;
		}
		return data.length - 1;
	}

	/**
	 * START and END are also logged through ErrorReporter with flag true; SYNCING is reported to
	 * the listener only.
	 */
	private void updateSyncState(DeviceStatusListener statusListener, String mac, DataSyncingState syncState, int progress) {
		DataSyncingState lastState = (DataSyncingState) syncStates.get(mac);

		switch (syncState) {
		case START:
			if (lastState == null) {
				syncStates.put(mac, syncState);
				statusListener.onSyncStateChanged(mac, syncState, progress);
				logWarn(mac, "callback sync history state " + syncState);
			}
			break;
		case SYNCING:
			if (lastState == null || (lastState != DataSyncingState.START && lastState != DataSyncingState.SYNCING)) {
				break;
			}
			syncStates.put(mac, syncState);
			statusListener.onSyncStateChanged(mac, syncState, progress);

			break;
		case END:
			if (lastState == null || (lastState != DataSyncingState.START && lastState != DataSyncingState.SYNCING)) {
				break;
			}
			syncStates.put(mac, syncState);
			statusListener.onSyncStateChanged(mac, syncState, progress);
			logWarn(mac, "callback sync history state " + syncState);
			break;
		default:
			break;
		}
	}

	/**
	 * The new task is recorded under the MAC so cancelTimeout and stopHistorySync can remove it
	 * from the handler.
	 */
	private void scheduleTimeout(String mac, DeviceStatusListener statusListener) {
		SyncTimeoutTask timeoutTask = new SyncTimeoutTask(this, mac, statusListener);
		timeoutTasks.put(mac, timeoutTask);
		handler.postDelayed(timeoutTask, historyTimeoutMs);
	}

	private void logWarn(String mac, String message) {
		reportWarning(mac, message, true);
	}

	private void reportWarning(String mac, String message, boolean flag) {
		ErrorReporter.getInstance().report(mac, MessageType.Warning_Message, flag, message, null);
	}

	/**
	 * Both supported types need at least five items; any other type gives false.
	 */
	private boolean hasEnoughRecords(Object value) {
		if (value == null) {
			return false;
		}
		boolean hasEnough = false;
		if (value instanceof SleepData) {
			hasEnough = ((SleepData) value).getSleepItems().size() > 4;
		} else if (value instanceof PedometerHeartRateData) {
			hasEnough = ((PedometerHeartRateData) value).getHeartRates().size() > 4;
		}

		return hasEnough;
	}

	/**
	 * True only once END has been recorded for this MAC.
	 */
	private boolean isSyncEnd(String mac) {
		DataSyncingState lastState = (DataSyncingState) syncStates.get(mac);
		if ((lastState != null) && syncStates.get(mac) == DataSyncingState.END) {
			return true;
		}
		return false;
	}

	private Map totalCounts = new HashMap();
	private Map receivedCounts = new HashMap();

	/**
	 * 停止接收历史数据定时器
	 * 
	 * @param broadcastID
	 */
	public void stopHistorySync(String broadcastID) {
		// The ID is turned into colon-separated form before the lookup in timeoutTasks.
		String mac = formatMacAddress(broadcastID);
		try {
			if (mac != null) {
				SyncTimeoutTask timeoutTask = (SyncTimeoutTask) timeoutTasks.get(mac);
				if (timeoutTask != null) {
					handler.removeCallbacks(timeoutTask);
					timeoutTasks.remove(mac);
				}

			} else {
				// mac is null only when broadcastID was null or empty.
				logWarn(mac, "stop receive history data err, broadcastID=" + broadcastID);
			}

		} catch (Exception e) {
			reportWarning(mac, "stop receive history data err," + e.toString(), false);
		}

	}

	/**
	 * Inserts a colon after every two characters: "A1B2C3" becomes "A1:B2:C3" as colons go in at
	 * index 2 and then 5.
	 */
	private String formatMacAddress(String macAddress) {
		if (macAddress == null || macAddress.equals("")) {
			return null;
		}
		StringBuilder builder = new StringBuilder(macAddress);
		int i = 2;
		while (i < builder.length()) {
			builder.insert(i, ':');
			i += 3;
		}
		return builder.toString();
	}

	private void cancelTimeout(String mac) {
		SyncTimeoutTask timeoutTask = (SyncTimeoutTask) timeoutTasks.get(mac);
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTasks.remove(mac);
		}
	}

	/**
	 * Removes every pending timeout from the handler and empties the map; states and counts are
	 * kept.
	 */
	public void cancelAllTimeouts() {
		for (String mac : (Set<String>) timeoutTasks.keySet()) {
			SyncTimeoutTask t = (SyncTimeoutTask) timeoutTasks.get(mac);
			if (t != null) {
				handler.removeCallbacks(t);
			}
		}
		timeoutTasks.clear();
	}
}
