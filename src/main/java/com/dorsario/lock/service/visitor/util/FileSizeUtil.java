package com.dorsario.lock.service.visitor.util;

import java.io.File;

/**
 * File sizes in a chosen unit.
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** Size of the file (or folder, summed) at path in the unit sizeType; 0 when it is missing. */
    public static double getFileSize(String path, int sizeType) {
        long bytes = sizeOf(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024 * 1024);
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long sum = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    sum += sizeOf(child);
                }
            }
            return sum;
        }
        return file.exists() ? file.length() : 0;
    }
}
