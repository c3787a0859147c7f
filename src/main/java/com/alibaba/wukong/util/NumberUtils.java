/*
 * Unboxes a possibly null Long and returns 0 for null, so a missing value and zero read the same.
 */
package com.alibaba.wukong.util;

import java.util.concurrent.atomic.AtomicInteger;

public class NumberUtils {

    private static AtomicInteger counter = new AtomicInteger();

    public static long unboxOrZero(Long number) {
        return number == null ? 0 : number;
    }
}
