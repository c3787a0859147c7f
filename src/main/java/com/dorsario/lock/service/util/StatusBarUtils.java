/*
 * Sets status bar colour, transparency and icon darkness across Android versions and vendor
 * systems. setStatusBarStyle is the entry point. From API 23 it uses the standard window flags,
 * plus an extra flag when MIUI is detected. Below API 23 it picks an Oppo, MIUI, Flyme or generic
 * path. Vendor detection and vendor flags work through reflection on system properties, build
 * fields and hidden window fields. Each failure is caught and logged or ignored, which leaves that
 * step without effect.
 */
package com.dorsario.lock.service.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * 状态栏的工具类
 *
 */
public class StatusBarUtils {


    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context){
        // Stays 0 when the internal dimension cannot be read, so callers must allow for a zero
        // height.
        int result = 0;
        try {
            // The resource id of the internal status_bar_height dimension is read by reflection
            // and then resolved to pixels for the current display.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param context                必须是activity的context
     * @param isOpaque               状态栏是否透明
     * @param isFontColorDark        是否改成深色的字体颜色
     * @param statusBarAlphaColorRes 状态栏颜色对应的资源ID
     */
    public static void setStatusBarStyle(Activity context, boolean isOpaque, boolean isFontColorDark, int statusBarAlphaColorRes) {

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is only available from API 23, which is why this branch
        // starts there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = context.getWindow().getDecorView();
            //设置状态栏不使用系统的颜色，可以通过状态栏透明
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The current visibility is the starting point, so only the fullscreen-layout and
            // light-status-bar bits change and any other flags stay.
            int visibility = context.getWindow().getDecorView().getSystemUiVisibility();
            // When isOpaque is true, content is laid out under the bar and the bar colour is set
            // to transparent below. Otherwise the layout stays below the bar and takes the given
            // colour resource.
            if (isOpaque) {
                visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                visibility = visibility & (~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (isFontColorDark) {
                visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility = visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
            context.getWindow().setStatusBarColor(isOpaque ? Color.TRANSPARENT : ContextCompat.getColor(context, statusBarAlphaColorRes));

            // 小米MIUI 开启状态栏字体变黑色的方法
            if (isMiuiRom()) {
                setMiuiDarkMode(context, isFontColorDark);
            }

        } else if (isOppoRom()) {
            // This path replaces the whole visibility with one of two fixed values, chosen by
            // isFontColorDark, instead of toggling single bits.
            int vis = isFontColorDark ? 0x00000010 : 0x00190000;
            Window window = context.getWindow();
            window.getDecorView().setSystemUiVisibility(vis | (isOpaque ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(isOpaque ? Color.TRANSPARENT : ContextCompat.getColor(context, statusBarAlphaColorRes));
        } else {
            // Older MIUI gets the translucent flag as its transparency and the vendor flag for
            // dark icons. No colour resource is applied on this path.
            if (isMiuiRom()) {
                setTranslucentStatus(context, isOpaque);
                setMiuiDarkMode(context, isFontColorDark);
            } else if (isFlymeRom()) {
                setMeizuDarkIcon(context, isFontColorDark);
                if (isOpaque)
                    setTransparentStatus(context);
            } else {
                if (isOpaque) setTransparentStatus(context);
                // When opaque, 0 is passed as the resource; setStatusBarColorRes catches the lookup
                // failure, so the transparent colour set just before stays.
                setStatusBarColorRes(context, isOpaque ? 0 : statusBarAlphaColorRes);
            }
        }
    }

    private static void setMeizuDarkIcon(Activity activity, boolean isDark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            // Both fields are vendor additions to LayoutParams. If either is missing, the
            // exception is logged and the window is left unchanged.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The flags were changed on the attributes object, so they only take effect once the
            // attributes are set back on the window.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            Log.e("StatusBar", "darkIcon: failed");
        }
    }

    /**
     * 设置小米状态栏字体的深色模式
     */
    private static void setMiuiDarkMode(Activity activity, boolean darkMode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // darkModeFlag is read from the vendor class. setExtraFlags takes a value and a mask,
            // and passing the flag as mask with either the flag or 0 as value sets or clears only
            // that bit.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置状态栏是否半透明
     */
    private static void setTranslucentStatus(Activity activity, boolean statu) {
        Window window = activity.getWindow();
        // The flags are changed on the attributes and then written back with setAttributes,
        // otherwise the change would not apply.
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (statu) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * 设置状态栏的颜色
     */
    public static void setStatusBarColorRes(Activity context, int colorRes) {
        // Any failure, such as an invalid colour resource, is silently ignored, and below Lollipop
        // nothing happens at all.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.getWindow().setStatusBarColor(ContextCompat.getColor(context, colorRes));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置透明的状态栏
     */
    public static void setTransparentStatus(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = mActivity.getWindow().getDecorView();
            // This replaces the whole visibility, so earlier bits such as the light status bar
            // flag are dropped.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before Lollipop the bar colour cannot be set, so the translucent flag is used
            // instead.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static boolean isOppoRom() {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", String.class);
            // The v or V is stripped and the first character is read as the major version. For
            // example, "V3.0" becomes "3.0", which gives 3 and returns true. An empty value makes
            // substring throw, which ends in false.
            String version = (String) getMethod.invoke(null, KEY_VERSION_OPPO);
            version = version.replaceAll("[vV]", "");
            int num = Integer.parseInt(version.substring(0, 1));
            return num >= 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isFlymeRom() {
        // The brand is compared case-insensitively. Only MEIZU devices are then checked for a
        // Flyme marker in the fingerprint, the incremental version or the display string.
        String manufacturer = Build.BRAND;
        if ("MEIZU".equals(manufacturer.trim().toUpperCase()))
            return Build.FINGERPRINT.contains("Flyme_OS_4") || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                    || Pattern.compile("Flyme_OS_[4|5]", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find();
        else
            return false;
    }

    private static boolean isMiuiRom() {
        try {
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final Method get = systemPropertiesClass.getMethod("get", String.class);
            // For example, "V10" becomes "10", which is at least 6 and returns true. An empty
            // value returns false, and a non-numeric value throws while parsing, which is caught
            // and also returns false.
            String version = (String) get.invoke(null, KEY_VERSION_MIUI);
            version = version.replaceAll("[vV]", "");
            if (!TextUtils.isEmpty(version)) {
                return Integer.parseInt(version) >= 6;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /** Sets the status bar to the given colour value (not a resource id). */
    public static void setStatusBarColor(Activity context, int color) {
        // Does nothing below Lollipop; setColor forwards here unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getWindow().setStatusBarColor(color);
        }
    }

    public static void setColor(Activity context, int color) {
        setStatusBarColor(context, color);
    }
}
