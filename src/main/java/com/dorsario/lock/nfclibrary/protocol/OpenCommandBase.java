/*
 * Holds the eight ASCII bytes of the open command and hands out copies, so callers cannot change
 * the shared array.
 */
package com.dorsario.lock.nfclibrary.protocol;

public class OpenCommandBase {
	public static final byte[] OPEN_COMMAND = {(byte) 'n', (byte) 'f', (byte) 'c', (byte) '_',
		       (byte) 'o', (byte) 'p', (byte) 'e', (byte) 'n'};

	public static byte[] getOpenCommand() {
		return OPEN_COMMAND.clone();
	}
}
