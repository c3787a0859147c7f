/*
 * Lazily created singleton that starts a payment by launching an activity of an installed wallet
 * app, passing the session and order details as extras. A listener must be set first:
 * startPayWithData returns silently without one, and MocamOpenPayEntry later delivers results to
 * the same listener. Before launching, the installed packages and the wallet version are checked.
 * Failures go straight to the listener, with a JSON url field in data.
 */
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MocamPayManager {
	
	private PayResponseListener listener;
	
	public  static MocamPayManager instance;
	
	private MocamPayManager() {
		
	}
	
	public static MocamPayManager getInstance() {
		
		if (instance == null) {
			synchronized (MocamPayManager.class) {
				if (instance == null) {
					instance = new MocamPayManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Asks the package manager for the package; a missing package throws NameNotFoundException and
	 * yields false.
	 */
	private boolean isWalletInstalled(Context context) {
		
		try{
			PackageInfo info = context.getPackageManager().getPackageInfo("com.cmcc.wallet",0);
			if (info !=null) {
				return true;
			}
		}catch (PackageManager.NameNotFoundException e) {
			
		}
		return false;
	}
	
	private boolean isHebaoInstalled(Context context) {
		
		try{
			PackageInfo info = context.getPackageManager().getPackageInfo("com.cmcc.hebao",0);
			if (info !=null) {
				return true;
			}
		}catch (PackageManager.NameNotFoundException e) {
			
		}
		return false;
	}
	
	/**
	 * Only the com.cmcc.wallet package's version is compared; for example, versionCode 140408000
	 * passes and 140407999 does not.
	 */
	private boolean isWalletVersionSupported(Context con){
		try {
			PackageInfo info = con.getPackageManager().getPackageInfo("com.cmcc.wallet", 0);
			int versioncode = info.versionCode;
			if(versioncode >= 140408000){
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	public void setListener(PayResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * @param act 发起支付的acitity
	 * @param sessionId 支付会话Id
	 * @param orderId 作为account传给和包
	 */
	public void startPay(Activity act,String sessionId,String orderId) {
		startPayWithData(act, sessionId, orderId, null);
	}
	
	public PayResponseListener getListener() {
		return listener;
	}

	/**
	 * 
	 * @param act 发起支付的acitity
	 * @param sessionId 支付会话Id
	 * @param orderId 作为account传给和包
	 * @param data 用于保存商户发起支付时候的上下文
	 */
	public void startPayWithData(Activity act,String sessionId,String orderId,String data) {
		if (listener == null) {
			return;
		}
		
		//将sessionId保存起来
		PaySession.sessionId = sessionId;
		
		String url = String.format("https://p.10086.cn/ptw/tohebaopay.xhtml?sessionId=%s", sessionId);
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("url", url);
		
		
		
		// Neither package present gives -2; an installed wallet that is too old gives -3. Both
		// cases replace the caller's data with the url JSON, and the version check applies only to
		// the wallet package.
		if (!isWalletInstalled(act)&&!isHebaoInstalled(act)) {
			
			JSONObject dataObject = new JSONObject(dataMap);
			data = dataObject.toString();
			listener.onMocamPayResponse(-2, "和包未安装！",data);
			return;
		}else if (!isWalletVersionSupported(act)&&isWalletInstalled(act)){
			JSONObject dataObject = new JSONObject(dataMap);
			data = dataObject.toString();
			listener.onMocamPayResponse(-3, "和包版本不支持，请更新和包！",data);
			return;
		}
		
		Intent intent = new Intent();
		// The hebao package is chosen whenever it is installed, even if the wallet is too; both
		// are targeted at the same entry activity class.
		ComponentName cn = new ComponentName(isHebaoInstalled(act)?"com.cmcc.hebao":"com.cmcc.wallet", "com.cmcc.wallet.mocam.activity.MocamSDKEntry");
		intent.setComponent(cn);
		intent.putExtra("sdkId", 2);
		intent.putExtra("orderSession", sessionId);
		 
		 intent.putExtra("sdkVersionName", "1.1");
		 intent.putExtra("sdkVersionCode", 160110);
		 intent.putExtra("packageName", act.getPackageName());
		 intent.putExtra("account", orderId);
		 
		//商户发起支付时的上下文数据
		intent.putExtra("data", data);
		act.startActivity(intent);
	}
}
