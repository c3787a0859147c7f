/*
 * Static holder sharing the current payment session id between classes.
 */
package com.cmcc.wallet.openpay;

public final class PaySession {

	public static String sessionId;
	
}
