/*
 * Returns true when the implementer consumed the back press, so the host skips its own handling.
 */
package com.dorsario.component.base;

public interface BackPressHandler {
	public boolean handleBackPress();
}
