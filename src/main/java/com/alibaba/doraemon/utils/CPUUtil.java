/*
 * Reports the processor count the runtime sees, never below one.
 */
package com.alibaba.doraemon.utils;

public class CPUUtil {
    public static int getNumCores() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
