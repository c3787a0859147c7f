package app.util;

/**
 * Utility to Base64 encode a buffer (byte primitive).
 */
public final class Base64Encoder {

    private static char padChar = '=';

    /**
     * Indexed by ASCII code. -1 marks characters outside the alphabet, and '=' keeps -1 as well.
     */
    private static byte[] decodeTable = new byte[128];

    private static char[] encodeTable = new char[64];

    static {
        // Populate the fromBase64 table
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) (-1);
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // Populate the toBase64 table
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Encode a byte array (buffer) in to a Base64 encoded string.
     * 
     * @param buffer the byte array to encode
     * @return the Base64 encoded buffer, or null if the buffer is null
     */
    public static String encode(byte[] buffer) {

        if (buffer == null) {
            return null;
        }

        int bits24 = buffer.length * 8;

        if (bits24 == 0) {
            return "";
        }

        // padding is the bit count of the trailing partial group, so it is always 0, 8 or 16.
        // Example: 5 bytes give 40 bits, so padding is 16, oDataLen is 4 and out holds 8 chars.
        int padding = bits24 % 24;
        char[] out;
        int oDataLen = (bits24 / 24) * 4;// output length without padding
        out = new char[(padding != 0 ? oDataLen + 4 : oDataLen)];
        int ip = 0;
        int op = 0;
        while (op < oDataLen) {
            int i0 = buffer[ip++];
            int i1 = buffer[ip++];
            int i2 = buffer[ip++];
            // i4 keeps the low 2 bits of i0 and i3 the low 4 bits of i1; they become the top bits
            // of the second and third characters.
            int i3 = i1 & 0xf;
            int i4 = i0 & 0x3;
            // the byte casts bring the shifted values of negative bytes back into table range
            byte o0 = (byte) ((i0 & ~0x7F) == 0 ? (i0 >> 2) : ((i0 >> 2) ^ 0xc0));
            // A negative byte shifts in sign ones, and each XOR clears them within the low byte.
            // Example for o0: 0x80 (-128) >> 2 is -32; ^ 0xc0 and the cast give 0x20.
            byte o1 = (byte) ((i1 & ~0x7F) == 0 ? (i1 >> 4) : ((i1 >> 4) ^ 0xf0));
            byte o2 = (byte) ((i2 & ~0x7F) == 0 ? (i2 >> 6) : ((i2 >> 6) ^ 0xfc));
            out[op++] = encodeTable[o0];
            out[op++] = encodeTable[(i4 << 4) | o1];
            out[op++] = encodeTable[(i3 << 2) | o2];
            out[op++] = encodeTable[i2 & 0x3f];
        }

        // One leftover byte gives two chars and "=="; "M" (0x4D) encodes to TQ==.
        if (padding == 8) {
            int i0 = buffer[ip];
            int i4 = i0 & 0x3;
            byte o0 = (byte) ((i0 & ~0x7F) == 0 ? (i0 >> 2) : ((i0 >> 2) ^ 0xc0));
            out[op] = encodeTable[o0];
            out[op + 1] = encodeTable[(i4 << 4)];
            out[op + 2] = out[op + 3] = padChar;
        } else if (padding == 16) {
            // Two leftover bytes give three chars and one "="; "Ma" encodes to TWE=.
            int i0 = buffer[ip++];
            int i1 = buffer[ip];
            int i3 = i1 & 0xf;
            int i4 = i0 & 0x3;
            byte o0 = (byte) ((i0 & ~0x7F) == 0 ? (i0 >> 2) : ((i0 >> 2) ^ 0xc0));
            byte o1 = (byte) ((i1 & ~0x7F) == 0 ? (i1 >> 4) : ((i1 >> 4) ^ 0xf0));
            out[op] = encodeTable[o0];
            out[op + 1] = encodeTable[o1 | (i4 << 4)];
            out[op + 2] = encodeTable[i3 << 2];

            out[op + 3] = padChar;
        }
        return new String(out);
    }

}
