/*
 * Holds the mutable state of one open attempt, its progress, timing, message, retry count and key,
 * and reset returns every field to its starting value.
 */
package com.dorsario.lock.nfclibrary.helper;

public class OpenState {

	public enum State {
		original, receiveMac, searchKey, waiting, success, failure, keyError, needNetwork, overdue, expire, hidden, disable,noKey
	}

	public State openState =State.original;
	public boolean opened;
	public long startTime;
	public long endTime;
	public String message;
	public int retryCount;
	public byte[] key = EMPTY;

	public void reset(){
		openState = State.original;
		opened = false;
		// -1 marks a time that has not been set.
		startTime = -1;
		endTime = -1;
		message = "";
		retryCount = 0;
		key = EMPTY;
	}

	public static final byte[] EMPTY = new byte[0];

}
