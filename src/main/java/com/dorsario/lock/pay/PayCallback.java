/*
 * Receives the outcome of a payment started through PayManager.
 */
package com.dorsario.lock.pay;

public interface PayCallback {
	public void onPaySuccess();
	public void onPayFailure(String errMsg);
}
