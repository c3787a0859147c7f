/*
 * Defines a fixed connection frame and checks whether a reply reports success by its third byte.
 */
package com.dorsario.lock.nfclibrary.protocol;

public class ConnectionCommand extends OpenCommandBase{
	public static final byte[] CONNECTION = {0x01,0x01,0x06,10,11,12,13,14,15};

	public static boolean isSuccess(byte[] data) {
		return data[2] == 0x04;
	}
}
