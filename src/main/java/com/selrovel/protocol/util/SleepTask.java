package com.selrovel.protocol.util;

import java.util.concurrent.TimeUnit;

/**
 * Clock that reads microseconds from MicroClock.shared() and sleeps through Pacer.
 */
final class SleepTask extends Pacer.Clock {
	@Override
	public long currentMicros() {
		return MicroClock.shared().read();
	}

	@Override
	public void sleepMicros(final long l) {
		// Zero or negative durations return at once without sleeping.
		if (l > 0) {
			Pacer.sleep(l, TimeUnit.MICROSECONDS);
		}
	}
}
