/*
 * Receives a payment result as intent extras, passes the code, message and data to the listener
 * held by MocamPayManager, then finishes at once.
 */
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//此类需要添加用来接收支付结果数据
public class MocamOpenPayEntry extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		// A missing resultCode reads as 0; with no listener set, the result is dropped but the
		// activity still finishes.
		int code = getIntent().getIntExtra("resultCode", 0);
		String msg= getIntent().getStringExtra("msg");
		String data = getIntent().getStringExtra("data");  
		if (MocamPayManager.getInstance().getListener() != null) {
			
			//code=-3时，返回和包支付链接
			if (-3 == code) {
				// Uses PaySession.sessionId stored by startPayWithData; if it was never set, the
				// formatted URL ends in null.
				String url = String.format("https://p.10086.cn/ptw/tohebaopay.xhtml?sessionId=%s", PaySession.sessionId);
				
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("url", url);
				JSONObject dataObject = new JSONObject(dataMap);
				data = dataObject.toString();
			}
			
			MocamPayManager.getInstance().getListener().onMocamPayResponse(code, msg, data);
		}
		finish();
	}
	
}
