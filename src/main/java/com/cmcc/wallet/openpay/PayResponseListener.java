/*
 * Callback that receives a payment result code, message and data string.
 */
package com.cmcc.wallet.openpay;

public interface PayResponseListener {

	public void onMocamPayResponse(int code, String msg, String data);
	
}
