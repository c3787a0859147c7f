/*
 * Carries one immutable boolean value as a BusEvent.
 */
package com.dorsario.lock.pass.domain;

import app.event.BusEvent;

public class FlagHolder implements BusEvent {
	public final boolean value;

	public FlagHolder(boolean value) {
		this.value = value;
	}
}
