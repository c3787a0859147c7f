package com.alibaba.doraemon.image;

import java.io.InputStream;

/**
 * Encoded image bytes handed to an ImageDecoder.
 */
public abstract class ImageInputStream extends InputStream {
    public abstract int length();

    /**
     * True when the data is too large to be copied into one array by read2Bytes.
     */
    public abstract boolean isTooLarge2Bytes();

    public abstract byte[] read2Bytes();
}
