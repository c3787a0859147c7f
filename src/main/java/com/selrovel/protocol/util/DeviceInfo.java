/*
 * Holds process-wide device and app state: init stores the application context, opens the "lwp"
 * shared preferences and creates an lwp directory beside the app's files directory. The preference
 * helpers read and write strings through those prefs and fall back to null, 0 or no-op before
 * init, while loadEdges and saveEdges keep an encoded EdgeItemHolder in a file in that directory.
 * The rest derives a persisted device id, a cached user agent, the current network state and its
 * generation label, and byte helpers.
 */
package com.selrovel.protocol.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.network.NetworkState;
import com.selrovel.protocol.network.NetworkType;
import com.selrovel.protocol.route.EdgeItemHolder;
import codec.format.CodecFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.FROYO)
public class DeviceInfo {
	private static String lwpDir;
	private static Context appContext;
	private static SharedPreferences prefs;
	private static Logger logger = LoggerProvider.getSdkLogger();

	/**
	 * Class-load time, used as the random seed in getDeviceId.
	 */
	private static final long startTime = System.currentTimeMillis();
	private static String deviceId = null;
	private static String userAgent = null;
	static String defaultVersion = "0.0.0";

	/**
	 * Must run before the prefs and file methods give results; an existing directory is left as it
	 * is.
	 */
	public static void init(Context context) {
		appContext = context;
		prefs = context.getSharedPreferences("lwp", Context.MODE_PRIVATE);

		try {
			// The directory sits beside files, e.g. a files dir /data/x/files gives /data/x/lwp.
			lwpDir = context.getFilesDir().getParent() + "/lwp";
			new File(lwpDir).mkdir();
		} catch (Throwable e) {
			logger.error("Failed to create lwp directory!");
		}
	}

	/**
	 * Returns null when the file is missing or empty, or when reading or decoding fails; failures
	 * are logged, not thrown.
	 */
	public static EdgeItemHolder loadEdges() {
		FileInputStream fis = null;
		try {
			File f = new File(lwpDir, "aladdin");
			if (!f.exists()) {
				return null;
			}
			fis = new FileInputStream(f);
			byte[] bytes = IoUtils.toByteArray(fis);
			if (bytes != null && bytes.length > 0) {
				// Decoded with the same codec that saveEdges encodes with.
				EdgeItemHolder holder = (EdgeItemHolder) CodecFactory.select("p").decode(bytes, EdgeItemHolder.class);
				logger.info("[getEdges] load edges items, length " + bytes.length);
				return holder;
			}
		} catch (Throwable t) {
			logger.logError("[getEdges] load edges from cache failed", t);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Falls back to ProtocolConfig.backupHost when nothing is stored and stores that value if
	 * non-empty, so later calls read it from prefs.
	 */
	public static String getLocalUser() {
		String localUser = getString("l_u");
		if (StringUtils.isEmpty(localUser)) {
			localUser = ProtocolConfig.backupHost;
			if (StringUtils.isNotEmpty(localUser)) {
				putString("l_u", localUser);
			}
		}

		return localUser;
	}

	/**
	 * Returns "0.0.0" before init or when the package lookup fails.
	 */
	public static String getAppVersion() {
		if (appContext == null) {
			return defaultVersion;
		}

		String version;
		try {
			version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Throwable t) {
			version = defaultVersion;
		}

		return version;
	}

	/**
	 * Returns the cached id, then the stored "d_i" value, and only otherwise builds and stores a
	 * new one. The raw id is the last 7 digits of the current millis, the trimmed model padded
	 * with '0' and cut to 6 characters, and a 0..99 value right-padded to 2. Example: millis
	 * ending 0123456, model "AB12" and value 7 give "0123456AB120070", which is then
	 * Base64-encoded.
	 */
	public static String getDeviceId() {
		if (deviceId != null) {
			return deviceId;
		}

		deviceId = getString("d_i");

		if (deviceId != null) {
			return deviceId;
		}

		StringBuilder builder = new StringBuilder();

		String timePart = Long.toString(System.currentTimeMillis());
		builder.append(timePart.substring(timePart.length() - 7));

		String phonePart = android.os.Build.MODEL.trim();
		while (phonePart.length() < 6) {
			phonePart = phonePart + "0";
		}
		builder.append(phonePart.substring(0, 6));

		// A new Random with the same seed gives the same first value, so every id built in one
		// process gets the same two digits.
		String randomPart = Integer.toString(new Random(startTime).nextInt(100));
		while (randomPart.length() < 2) {
			randomPart = randomPart + "0";
		}
		builder.append(randomPart);

		// getBytes uses the platform default charset; NO_WRAP keeps the result on one line.
		deviceId = Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP);
		putString("d_i", deviceId);
		return deviceId;
	}

	/**
	 * Built once and cached as "android <version> (<url-encoded
	 * model>;<release>;<locale>;<ProtocolConfig.userAgent>)", so a first call before init keeps
	 * "0.0.0" for the life of the process; if encoding fails the model part is left out.
	 */
	public static String getUserAgent() {
		if (userAgent == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("android ").append(getAppVersion()).append(" (");
			try {
				sb.append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8")).append(";");
			} catch (Exception e) {
			}
			sb.append(android.os.Build.VERSION.RELEASE).append(";").append(Locale.getDefault().toString()).append(";").append(ProtocolConfig.userAgent).append(")");
			userAgent = sb.toString();
		}
		return userAgent;
	}

	/**
	 * Gives 0 for a missing key, before init (getString returns null) or when the value does not
	 * parse.
	 */
	public static long getLong(String key) {
		try {
			return Long.valueOf(getString(key, "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns null, not defaultValue, before init.
	 */
	public static String getString(String key, String defaultValue) {
		if (prefs == null) {
			return null;
		}

		return prefs.getString(key, defaultValue);
	}

	/**
	 * Starts from NONE named "none" and uses appContext when no context is passed; any exception
	 * leaves the fields set so far in place.
	 */
	public static NetworkState getNetworkState(Context context) {
		NetworkState state = new NetworkState(NetworkType.NONE, "none");

		if (context == null) {
			context = appContext;
		}

		if (context == null) {
			return state;
		}

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// connected only reflects whether an active network exists.
			state.connected = info != null;
			if (info != null) {
				// Non-Wi-Fi networks take their type from the mobile generation label and their
				// name from the SIM operator; Wi-Fi ones take the SSID.
				if (ConnectivityManager.TYPE_WIFI != info.getType()) {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					int networkType = tm.getNetworkType();
					state.name = tm.getSimOperator();
					state.type = NetworkType.fromLabel(networkGeneration(networkType));
				} else {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager != null) {
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						state.name = wifiInfo.getSSID();
					}
					state.type = NetworkType.WIFI;
				}
			}
		} catch (Throwable e) {
		}

		// A detected network never reports an empty name: mobile with an empty operator becomes
		// "unknown", while NONE keeps "none".
		if (state.type != NetworkType.NONE && StringUtils.isEmpty(state.name)) {
			state.name = "unknown";
		}

		return state;
	}

	/**
	 * A single-entry putAll: an empty value removes the key, and any error is swallowed.
	 */
	public static void putString(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		try {
			putAll(map);
		} catch (Throwable ignore) {
		}
	}

	/**
	 * A null holder writes nothing; otherwise the file is replaced wholesale by the new encoding.
	 */
	public static void saveEdges(EdgeItemHolder ips) {
		if (ips == null) {
			return;
		}

		FileOutputStream fos = null;
		try {
			File dir = new File(lwpDir, "aladdin");
			// When the file does not exist yet its parent directory is created first, so the write
			// does not fail if init could not make it.
			if (!dir.exists()) {
				File parent = dir.getParentFile();
				boolean mkdirs = parent.mkdirs();
				logger.info("[saveEdges] parent " + parent.getPath() + ", success " + mkdirs);
			}
			byte[] bytes = CodecFactory.select("p").encode(ips, true);
			// An empty encoding writes nothing, leaving any earlier file unchanged.
			if (bytes != null && bytes.length > 0) {
				fos = new FileOutputStream(dir);
				fos.write(bytes);
				fos.flush();
				logger.info("[saveEdges] save edges to cache success, length " + bytes.length);
			}
		} catch (Throwable t) {
			logger.logError("[saveEdges] save edges to cache failed", t);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Big-endian low 16 bits: 0x1234 gives {0x12, 0x34}; higher bits are dropped, so 0x12345 gives
	 * {0x23, 0x45}.
	 */
	public static final byte[] toShortBytes(final int v) {
		return new byte[]{(byte) (v >>> 8), (byte) v};
	}

	/**
	 * Empty or null values remove their key; all changes go through one editor and commit() writes
	 * synchronously, so the caller waits on the disk write. Before init nothing is written.
	 */
	public static void putAll(Map<String, String> strings) {
		if (prefs == null) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		Set<Map.Entry<String, String>> set = strings.entrySet();
		for (Map.Entry<String, String> entry : set) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (TextUtils.isEmpty(value)) {
				editor.remove(key);
			} else {
				editor.putString(key, value);
			}
		}
		editor.commit();
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * A missing key gives defaultValue, but an unparsable value or a call before init gives 0.
	 */
	public static int getInt(String key, int defaultValue) {
		try {
			return Integer.valueOf(getString(key, "" + defaultValue));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Maps TelephonyManager network type codes to "2G", "3G" or "4G"; any other code n becomes
	 * "xG_" + n, e.g. "xG_0" for NETWORK_TYPE_UNKNOWN.
	 */
	public static String networkGeneration(int generation) {
		String level;
		switch (generation) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				level = "2G";
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				level = "3G";
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				level = "4G";
				break;

			default:
				level = "xG_" + generation;
				break;
		}
		return level;
	}

	/**
	 * Only the first 16 entries are reached, since toHex masks each nibble with 0xf.
	 */
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

	/**
	 * Two lowercase hex digits per byte, high nibble first; the mask undoes sign extension, e.g.
	 * byte 0xA3 (-93) shifts to -6, masks to 10 and yields "a3".
	 */
	public static String toHex(byte[] values) {
		char[] out = new char[values.length * 2];

		int i = 0;
		for (byte b : values) {
			out[i++] = HEX_DIGITS[b >> 4 & 0xf];
			out[i++] = HEX_DIGITS[b & 0xf];
		}

		return new String(out);
	}
}
