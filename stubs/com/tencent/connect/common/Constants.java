/* Stand-in for the QQ open SDK (com.tencent.connect), which no registry serves: request codes. */
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private Constants() {
    }
}
