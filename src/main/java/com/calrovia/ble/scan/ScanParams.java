/*
 * Holds millisecond durations, the message codes ScanHandler matches against msg.arg1, and two key
 * strings for subclasses to share.
 */
package com.calrovia.ble.scan;

import com.calrovia.ble.callback.BaseCallback;

public abstract class ScanParams extends BaseCallback {

	final long startTimeoutMs = 10 * 1000;

	final long scanDurationMs = 10 * 1000;

	final int startScanWhat = 1;

	final int stopScanWhat = 2;

	final int syncWhat = 3;

	final int failWhat = 4;

	final int noResponseWhat = 5;

	final String rssiKey = "kScanRssi";

	final String recordKey = "kScanRecord";

}
