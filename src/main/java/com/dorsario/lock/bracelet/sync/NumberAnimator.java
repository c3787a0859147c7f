/*
 * Helpers for animated and thread-bound UI updates. startCount turns the target into whole units
 * and posts a CountUpRunnable that counts up in 50 frames, 50 ms apart, on the given Handler; it
 * returns that runnable, or null when nothing is animated. runOnUi sends a UiCallback to an
 * activity's UI thread, and randomInRange supplies the frame values used for large steps.
 */
package com.dorsario.lock.bracelet.sync;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import java.util.Random;

public class NumberAnimator {
    /**
     * 数字滚动
     * @param decimal 当前的数值类型
     * @param target 目标数值
     */
    public static Runnable startCount(boolean decimal, TextView textView, final String target, Handler handler) {
        //目标数值
        int des;
        // Null, empty, "0" and "0.00" show a plain zero in the chosen format and post nothing.
        if (target == null || target.equals("0") || target.equals("0.00")|| "".equals(target)) {
            if (decimal) {
                textView.setText("0.00");
            }else {
                textView.setText("0");
            }
            return null;
        } else {
            // Decimal targets go to hundredths: "12.34" becomes 1234 and step 1234 / 50 = 24, so
            // frames reach 1200 and the last frame writes the exact text. In integer mode the
            // target must parse as an int.
            des = decimal ? (int) (Double.parseDouble(target) * 100) : Integer.parseInt(target);
        }
        //动画总步骤
        int count = 50;
        //单次差值
        double step = des > count ? des / count : 1;
        //计数初始
        final int[] counter = {0};

        CountUpRunnable countUpRunnable = new CountUpRunnable(step, decimal, counter, target, textView, des, handler, count);
        handler.postDelayed(countUpRunnable, 50);
        return countUpRunnable;
    }


    public interface UiCallback {
        void run();
    }

    public static void runOnUi(Activity activity, UiCallback listener) {
        // With no activity the callback is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ListenerRunnable(listener));
    }

    public static String randomInRange(int low, int high) {
        Random r = new Random();
        int genInt = r.nextInt(high) % (high - low + 1) + low;
        return String.valueOf(genInt);
    }
}
