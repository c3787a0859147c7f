/*
 * Reads a status bit field from a text reply: once SUCC is found, 32 hex characters ahead of it
 * are expanded into 128 bits, which fillBitList stores low bit first for getBitList.
 */
package com.dorsario.lock.protocol;

import com.dorsario.lock.bluetooth.OpenResult;

import java.util.ArrayList;
import java.util.List;

public class BitStatusResponse extends OpenResult {
    private String bitString;
    private List<Boolean> bitList;

    public BitStatusResponse(String string) {
        super(string);
    }

    public List<Boolean> getBitList() {
        return bitList;
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(final String string) {
        int ret = 100004;
        int index = string.indexOf("SUCC");
        // SUCC at index 0 is not success. Bits are read only when more than 40 characters precede
        // SUCC; otherwise success is reported and the list is not filled.
        if (index > 0) {
            if (index > 40) {
                // The substring starts 34 characters before SUCC, and hexToBinary reads only its
                // first 32, so the two characters just before SUCC are skipped.
                final String sub = string.substring(index -34);
                bitString = hexToBinary(sub);
                fillBitList(bitString);
            }
            ret = 0;
        }
        return ret;
    }

    protected String hexToBinary(String hexString) {
        String temp = "";
        int max = 16;
        // Each hex pair is one byte, padded to eight binary digits and prepended, so the first
        // byte ends up rightmost; for example, pairs 01 then 80 give 10000000 followed by
        // 00000001.
        String subString = hexString.substring(0, 32);
        for (int getHexVal = 0; getHexVal < max; getHexVal++) {
            String get8Val = subString.substring(getHexVal * 2, getHexVal * 2 + 2);
            int parseInt = Integer.parseInt(get8Val, 16);
            String binaryStr = Integer.toBinaryString(parseInt);
            temp = String.format("%08d", Integer.parseInt(binaryStr)) + temp;
        }
        return temp;
    }

    protected void fillBitList(final String bitString) {
        bitList = new ArrayList<>();
        // Reading from the end puts bit n%8 of byte n/8 at index n, so a first byte of 01 makes
        // element 0 true.
        for (int i = bitString.length(); i > 0; i--) {
            String aa = bitString.substring(i - 1, i);
            if ("0".equals(aa)) {
                bitList.add(false);
            } else {
                bitList.add(true);
            }
        }
    }
}
