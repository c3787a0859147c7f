/*
 * Base for callback handlers: attach stores an Android Context and the client BleCallback for
 * subclasses to use.
 */
package com.calrovia.ble.callback;

import android.content.Context;

import com.calrovia.ble.callback.handler.BleBaseHandler;

public class BaseCallback extends BleBaseHandler {
	protected Context context;
	protected BleCallback callback;
	
	public void attach(Context context,BleCallback callback){
		this.context = context;
		this.callback = callback;
	}
}
