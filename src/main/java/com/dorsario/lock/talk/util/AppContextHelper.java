/*
 * Holds process-wide static flags for the talk module: SIP registration and indoor-sync state
 * through setter and getter pairs, a video-call flag written directly by the message handlers, and
 * an init guard so initialization logs only once until release clears it.
 */
package com.dorsario.lock.talk.util;

import android.annotation.SuppressLint;
import android.app.Application;

import java.util.logging.Logger;

public class AppContextHelper extends Application {
	private static boolean isConnectedIndoor;
	private static boolean isConnectedSip;
	private static boolean isInited = false;
	private static Logger log = Logger.getLogger("AppContext");
	public static boolean isVideoCalling;

	public static boolean isAlarming = false;

	@SuppressLint("UseSparseArrays")
	public static void initAppContextHelper() {
		// Repeat calls do nothing until releaseAppContextHelper resets the flag.
		if (!isInited) {
			isInited = true;

			log.info("------> Init App Context Helper ...");

		}
	}

	public static boolean isSipConnection() {
		return isConnectedSip;
	}

	public static boolean isSynchronizedWithIndoor() {
		return isConnectedIndoor;
	}

	public static void releaseAppContextHelper() {
		isInited = false;

		log.info("------> Release App Context Helper ...");

	}

	public static void setConnectionState(boolean state) {
		isConnectedIndoor = state;
	}

	public static void setSipState(boolean state) {
		isConnectedSip = state;
	}
}
