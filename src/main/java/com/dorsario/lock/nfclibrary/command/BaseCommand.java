/*
 * Holds the raw frame bytes for a command and prints them as hex; by default it returns an empty
 * byte array and ignores type changes.
 */
package com.dorsario.lock.nfclibrary.command;

import com.dorsario.lock.nfclibrary.utils.ApduUtils;

abstract class BaseCommand implements Command {

    protected byte[] data;

    public BaseCommand(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getBytes() {
        return new byte[0];
    }

    @Override
    public void setType(byte type) {

    }

    @Override
    public String toString() {
        return ApduUtils.toHexString(data);
    }

}
