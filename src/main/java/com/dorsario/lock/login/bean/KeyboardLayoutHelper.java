/*
 * Holds the measurements and shift state that KeyboardLayoutListener reads and updates on each
 * layout pass, and offers static queries for whether a navigation bar is shown and how tall it is.
 * Creating an instance, directly or through attach, registers a listener on the target view's tree
 * observer. After that, the instance stays reachable only through that listener. Every field
 * starts at zero, and zero means "not measured yet" or "not shifted".
 */
package com.dorsario.lock.login.bean;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Method;

public class KeyboardLayoutHelper {

    /**
     * 初始view高度
     */
    int initialViewHeight;
    /**
     * view底部坐标值
     */
    int initialViewBottom;

    /**
     * 屏幕高度
     */
    int screenHeight;
    /**
     * 键盘弹出时布局需要上移的距离
     */
    int keyboardOffset;

    /**
     * Pixels the target was moved up while the keyboard is open. Zero means it is not moved. The
     * value is added back to the top margin when the keyboard closes.
     */
    int savedTopMargin;

    /**
     * Visible window height at the last handled layout. Zero means no baseline has been taken yet.
     */
    int lastVisibleHeight;

    public KeyboardLayoutHelper(final View targetView, final View anchorView) {
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(KeyboardLayoutHelper.this, targetView, anchorView));
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The system property qemu.hw.mainkeys, read by reflection, overrides the resource: "1"
        // means no bar and "0" forces a bar. Any other value, or any exception, keeps the resource
        // result.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取底部虚拟键盘的高度
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        // Yields zero when the bar is hidden, even if the dimension exists.
        if (id > 0 && hasNavigationBar(context)) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }
    public static void attach(View targetView, View anchorView) {
        new KeyboardLayoutHelper(targetView, anchorView);
    }

}
