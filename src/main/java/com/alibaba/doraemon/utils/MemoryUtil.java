/*
 * Collects memory readings from the Java heap, the native heap, device-wide /proc/meminfo and
 * per-process ActivityManager statistics. Each reading is returned as a long array whose indices
 * have fixed meanings. The meminfo layout is total, free, buffers, cached, and the string helpers
 * format that layout as free or free/total in M. Heap figures are shifted from bytes down to KB.
 */
package com.alibaba.doraemon.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;

import java.lang.reflect.Method;

public class MemoryUtil {

    /**
     * 获取Dalvik当前占用内存
     */
    public static long[] getHeapDalvik() {
        long[] dalvik = new long[2];

        // Index 0 is the Java heap size and index 1 is the portion in use (total minus free), both
        // in KB.
        dalvik[0] = Runtime.getRuntime().totalMemory() >> 10;
        dalvik[1] = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10;

        return dalvik;
    }

    /**
     * 获取Native当前占用内存
     */
    public static long[] getHeapNative() {
        long[] na = new long[2];

        // Index 0 is the native heap size and index 1 is its allocated part, both in KB.
        na[0] = Debug.getNativeHeapSize() >> 10;
        na[1] = Debug.getNativeHeapAllocatedSize() >> 10;
        return na;
    }

    /**
     * 获取系统内存信息
     */
    public static long[] getMemInfo() {
        long[] mSystemMemInfo = new long[4];
        try {
            // readProcLines is reached by reflection. Any failure is printed and the all-zero
            // array is returned.
            Class<?> processClass = Class.forName("android.os.Process");
            Method mReadProcLines = processClass.getMethod("readProcLines", String.class,
                String[].class, long[].class);
            if (mReadProcLines != null) {
                // read system memory info
                Object args[] = new Object[3];
                final String[] mSystemMemoryInfoFormat = new String[] { "MemTotal:", "MemFree:",
                        "Buffers:", "Cached:" };
                final long[] mSystemMemoryProcOut = new long[mSystemMemoryInfoFormat.length];

                mSystemMemoryProcOut[0] = 30;
                mSystemMemoryProcOut[1] = -30;
                args[0] = "/proc/meminfo";
                args[1] = mSystemMemoryInfoFormat;
                args[2] = mSystemMemoryProcOut;
                // The null receiver works because the method is invoked as static. The output
                // values follow the label order of the format array.
                mReadProcLines.invoke(null, args);
                for (int i = 0; i < mSystemMemoryProcOut.length; i++) {
                    // /proc/meminfo reports kB, so dividing by 1024 turns each value into MB.
                    mSystemMemInfo[i] = mSystemMemoryProcOut[i] / 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSystemMemInfo;
    }

    public static String getTotalMem() {
        StringBuilder sb = new StringBuilder();
        long[] memInfo = getMemInfo();
        sb.append(Long.toString(memInfo[0])).append("M");
        return sb.toString();
    }

    public static String getFreeMem() {
        StringBuilder sb = new StringBuilder();
        long[] memInfo = getMemInfo();
        // Free memory counts MemFree, Buffers and Cached together. For example, 100 + 20 + 300
        // gives "420M".
        sb.append(Long.toString(memInfo[1] + memInfo[2] + memInfo[3])).append("M");
        return sb.toString();
    }

    public static String getFreeAndTotalMem() {
        StringBuilder sb = new StringBuilder();
        long[] memInfo = getMemInfo();
        sb.append(Long.toString(memInfo[1] + memInfo[2] + memInfo[3])).append("M");
        // Together with the line above, this produces "free/total", such as "420M/2048M".
        sb.append("/").append(Long.toString(memInfo[0])).append("M");
        return sb.toString();
    }

    /**
     * The caller must supply an array in getMemInfo's layout with at least four entries.
     */
    public static String trans2FreeAndTotalMem(long[] memInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(Long.toString(memInfo[1] + memInfo[2] + memInfo[3])).append("M");
        sb.append("/").append(Long.toString(memInfo[0])).append("M");
        return sb.toString();
    }

    public static long[] getPSS(Application application, int pid) {
        long[] pss = new long[3];

        // A negative pid skips the system query and returns zeros.
        if (pid >= 0) {
            ActivityManager am = (ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE);
            int[] ids = new int[1];
            ids[0] = pid;
            android.os.Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(ids);
            // Only one pid is requested, so the first element holds its figures. The order is
            // native, Dalvik, then total PSS.
            android.os.Debug.MemoryInfo info = infos[0];
            pss[0] = info.nativePss;
            pss[1] = info.dalvikPss;
            pss[2] = info.getTotalPss();
        } else {
            pss[0] = 0;
            pss[1] = 0;
            pss[2] = 0;
        }

        return pss;
    }

    /**
     * Unlike getPSS, this queries whatever pid is passed. Results are native, Dalvik and total
     * private dirty memory.
     */
    public static long[] getPrivDirty(Application application, int pid) {
        long[] privDirty = new long[3];

        ActivityManager am = (ActivityManager) application
            .getSystemService(Context.ACTIVITY_SERVICE);
        int[] ids = new int[1];
        ids[0] = pid;
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(ids);
        Debug.MemoryInfo info = infos[0];
        privDirty[0] = info.nativePrivateDirty;
        privDirty[1] = info.dalvikPrivateDirty;
        privDirty[2] = info.getTotalPrivateDirty();

        return privDirty;
    }

    /**
     * 获取native + dalvik Vm 当前total占用
     */
    public static long[] getVM() {
        // The layout is Java used, Java total, native allocated, native heap size and global
        // allocation size, all in KB.
        long[] vm = new long[5];

        vm[0] = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10;
        vm[1] = Runtime.getRuntime().totalMemory() >> 10;
        vm[2] = Debug.getNativeHeapAllocatedSize() >> 10;
        vm[3] = Debug.getNativeHeapSize() >> 10;
        vm[4] = Debug.getGlobalAllocSize() >> 10;

        return vm;
    }
}
