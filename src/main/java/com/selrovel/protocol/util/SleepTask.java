/*
 * Pacer clock that reads time from the shared MicroClock and sleeps through Pacer.sleep, ignoring
 * zero or negative durations.
 */
package com.selrovel.protocol.util;

import java.util.concurrent.TimeUnit;

final class SleepTask extends Pacer.Clock {
	@Override
	public long currentMicros() {
		return MicroClock.shared().read();
	}

	@Override
	public void sleepMicros(final long micros) {
		if (micros > 0) {
			Pacer.sleep(micros, TimeUnit.MICROSECONDS);
		}
	}
}
